/*
 * Declares a repository built from a feedback remote data source, with no members.
 */
package app.data.repository

import app.data.repository.remote.FeedbackRemoteDataSource

class MainRepository (
    remoteDataSource: FeedbackRemoteDataSource
) {
}
