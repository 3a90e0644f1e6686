package app.ads.core.util

import android.app.Activity
import android.view.ViewGroup
import app.ads.core.core.AdBannerLoader

fun Activity.loadBanner(container: ViewGroup?) = AdBannerLoader.loadBanner(this, container)
fun Activity.load(container: ViewGroup?) = AdBannerLoader.load(this, container)
fun Activity.showBanner(container: ViewGroup?) = AdBannerLoader.loadBanner(this, container)
fun Activity.setImmersive(container: ViewGroup?) = AdBannerLoader.loadBanner(this, container)
fun Activity.showAdThen(block: () -> Unit) = AdBannerLoader.showAdThen(this, block)
fun Activity.checkAgreement(block: () -> Unit) = AdBannerLoader.checkAgreement(this, block)

/**
 * `AdBannerLoader.loadBanner(activity) { }`: preloads the screen's ad and runs [onLoaded] when it is
 * ready. An extension, not a member, so that `loadBanner(activity, findViewById(id))` stays unambiguous.
 */
fun AdBannerLoader.loadBanner(activity: Activity, onLoaded: () -> Unit) = showAd(activity, onLoaded)
