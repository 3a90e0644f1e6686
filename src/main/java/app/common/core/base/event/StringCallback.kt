/*
 * Declares a one-method callback that delivers a single String result.
 */
package app.common.core.base.event

/**
 * @Description 可以获取string的callback
 */
interface StringCallback {
    fun onResult(value: String)
}
