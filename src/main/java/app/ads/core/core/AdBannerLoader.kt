package app.ads.core.core

import ads.standin.AdSdk
import android.app.Activity
import android.content.Context
import android.view.ViewGroup

/** Banner loads and "after the ad" gates, handed to the ad SDK. */
object AdBannerLoader {
    // Banners (type: the banner style the screen asks for)
    fun load(activity: Activity, container: ViewGroup?, type: Int = 1) = AdSdk.banner(activity, container)

    // Gates: the block runs after the ad
    fun showAd(activity: Activity, block: () -> Unit) = AdSdk.gate(activity, block)
    fun showAd(activity: Activity, slot: String, type: Int, block: () -> Unit) = AdSdk.gate(activity, block)
    fun adSlot(): String = "reward"
    fun isAdFree(context: Context): Boolean = AdSdk.adFree
}
