package appcore.config.common.store

import android.app.Activity
import app.common.core.util.KeyValueStore

/**
 * Persisted app settings: the privacy consent flag (Splash, App, consent gates) and the Settings
 * recommendation switch.
 */
object AppConfigStore {
    private const val AGREED = "privacy_agreed"
    private const val RECOMMEND_CHECKED = "recommend_checked"

    fun isAgreed(): Boolean = KeyValueStore.getBoolean(AGREED)

    fun setAgreed(agreed: Boolean) = KeyValueStore.putBoolean(AGREED, agreed)

    /** Runs [block] only once the user has agreed to the privacy policy. */
    fun checkAgreement(activity: Activity, block: () -> Unit) {
        if (isAgreed()) block()
    }

    /**
     * Read from the store on each access, so it always matches the last setRecommendChecked.
     */
    val isRecommendChecked: Boolean get() = KeyValueStore.getBoolean(RECOMMEND_CHECKED)

    fun setRecommendChecked(checked: Boolean) = KeyValueStore.putBoolean(RECOMMEND_CHECKED, checked)
}
