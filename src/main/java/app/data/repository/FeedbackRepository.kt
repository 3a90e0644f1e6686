/*
 * Passes each feedback request straight to the remote data source and returns its RequestResult
 * unchanged, with no mapping of its own.
 */
package app.data.repository

import app.data.repository.remote.FeedbackRemoteDataSource
import com.fenvetia.cbjdkk.jksosw.FeedbackRequest
import com.base.common.model.RequestResult

class FeedbackRepository(
    private val remoteDataSource: FeedbackRemoteDataSource
) {
    suspend fun feedback(request: FeedbackRequest): RequestResult<String> {
        return remoteDataSource.feedback(request)
    }
}
