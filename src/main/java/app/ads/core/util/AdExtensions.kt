package app.ads.core.util

import android.app.Activity
import android.view.ViewGroup
import app.ads.core.core.AdBannerLoader

fun Activity.loadBanner(container: ViewGroup?) = AdBannerLoader.load(this, container)
fun Activity.showAdThen(block: () -> Unit) = AdBannerLoader.showAd(this, block)
