package app.ads.core.util

import android.app.Activity
import app.ads.core.core.AdBannerLoader
import app.common.core.util.KeyValueStore

fun withAd(activity: Activity, block: () -> Unit) = AdBannerLoader.showAd(activity, block)

/** The highest notebook position handed out so far (0 when none). */
fun maxPosition(): Int = KeyValueStore.getInt("notebook_max_position")

/** Keeps [position] as the highest notebook position when it is above the stored one. */
fun recordPosition(position: Int) {
    if (position > maxPosition()) KeyValueStore.putInt("notebook_max_position", position)
}
