package appcore.config.common.store

import app.common.core.util.KeyValueStore

/**
 * Persisted app settings: the privacy consent flag (Splash, App, consent gates) and the Settings
 * recommendation switch.
 */
object AppConfigStore {
    private const val AGREED = "privacy_agreed"
    private const val CHECKED = "recommend_checked"

    fun isAgreed(): Boolean = KeyValueStore.getBoolean(AGREED)

    fun setAgreed(agreed: Boolean) = KeyValueStore.putBoolean(AGREED, agreed)

    val isChecked: Boolean get() = KeyValueStore.getBoolean(CHECKED)

    fun setChecked(checked: Boolean) = KeyValueStore.putBoolean(CHECKED, checked)
}
