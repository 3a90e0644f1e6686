/*
 * Feedback screen state. submit runs the repository call in a main-dispatcher scope owned by this
 * view model, and the outcome reaches the screen through resultLiveData.
 */
package com.podkdk.cncjdj.oejdjjd

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.data.repository.FeedbackRepository
import com.base.common.model.RequestResult
import com.fenvetia.cbjdkk.jksosw.FeedbackRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * Sends the feedback form and posts one message for the screen: the server's answer, or a failure.
 */
class FeedbackViewModel(private val repository: FeedbackRepository) : ViewModel() {

    private val result = MutableLiveData<String>()
    /**
     * SupervisorJob keeps one failed launch from cancelling the scope for later submits. onCleared
     * cancels the scope, dropping any post still pending.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    fun resultLiveData(): LiveData<String> = result

    fun submit(request: FeedbackRequest) {
        scope.launch {
            val answer = repository.feedback(request)
            // The value is set directly, which LiveData allows because the scope runs on the main
            // dispatcher. A blank success body falls back to the default text, so "" shows 提交成功.
            // Any Error shows 提交失败.
            result.value = if (answer is RequestResult.Success) answer.data.ifBlank { "提交成功" } else "提交失败"
        }
    }

    override fun onCleared() = scope.cancel()
}
