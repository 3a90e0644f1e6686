package com.base.common.model

/**
 * The outcome of a server request: its data, or the exception that stopped it.
 */
sealed class RequestResult<out T> {
    class Success<out T>(val data: T) : RequestResult<T>()
    /**
     * Using Nothing as the type lets one Error stand in for a RequestResult of any type.
     */
    class Error(val exception: Exception) : RequestResult<Nothing>()
}
