package app.common.network

import com.base.common.model.RequestResult

/**
 * Runs a request and turns any exception it throws (network, HTTP status, bad JSON) into an Error.
 */
suspend fun <T> executeRequest(call: suspend () -> RequestResult<T>): RequestResult<T> =
    try {
        call()
    } catch (e: Exception) {
        // CancellationException is an Exception too, so a cancelled call also becomes an Error.
        RequestResult.Error(e)
    }
