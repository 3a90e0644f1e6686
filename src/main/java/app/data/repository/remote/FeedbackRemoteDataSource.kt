/*
 * Sends a feedback request to the API service and turns the reply into a RequestResult, with the
 * public call running the private request inside executeRequest.
 */
package app.data.repository.remote

import app.common.network.executeRequest
import app.core.network.http.ApiClient
import com.fenvetia.cbjdkk.jksosw.FeedbackRequest
import com.base.common.model.RequestResult
import java.io.IOException

class FeedbackRemoteDataSource {
    suspend fun feedback(request: FeedbackRequest) = executeRequest {
        requestFeedback(request)
    }

    private suspend fun requestFeedback(request: FeedbackRequest): RequestResult<String> {
        // A new ApiClient is built on every call.
        val response = ApiClient(2).apiService.requestFeedback(request)
        // Only code 200 gives Success with the response data; any other code gives an Error whose
        // message has the server message appended with no separator.
        return if (response.code == 200) {
            RequestResult.Success(response.data)
        } else {
            RequestResult.Error(
                IOException("Failed to get feedback${response.message}")
            )
        }
    }
}
