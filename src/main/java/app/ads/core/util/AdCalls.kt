package app.ads.core.util

import android.app.Activity
import android.view.ViewGroup
import app.ads.core.core.AdBannerLoader
import app.common.core.util.KeyValueStore

fun loadBanner(activity: Activity, container: ViewGroup?) = AdBannerLoader.loadBanner(activity, container)

fun withAd(activity: Activity, block: () -> Unit) = AdBannerLoader.showAd(activity, block)

fun withAdThen(activity: Activity, block: () -> Unit) = AdBannerLoader.showAdThen(activity, block)

/** The highest notebook position handed out so far (0 when none). */
fun maxPosition(): Int = KeyValueStore.getInt("notebook_max_position")

/** Keeps [position] as the highest notebook position when it is above the stored one. */
fun recordPosition(position: Int) {
    if (position > maxPosition()) KeyValueStore.putInt("notebook_max_position", position)
}
