// Stand-in for the ad SDK the app was built with (banner, interstitial and reward ads); ads are
// not rebuilt. Banners leave their container as it is, every "after the ad" gate runs its block
// at once, and the user is never ad-free unless a test sets adFree.
package ads.standin

import android.app.Activity
import android.view.ViewGroup

object AdSdk {
    /** Paid ad-free state; only a test may set it. */
    @JvmField
    var adFree = false

    /** Banner request: no ad is served, so the container stays as it is. */
    fun banner(activity: Activity, container: ViewGroup?) = Unit

    /** Interstitial / reward ad followed by [block]: no ad is shown, the block runs at once. */
    fun gate(activity: Activity, block: () -> Unit) = block()
}
