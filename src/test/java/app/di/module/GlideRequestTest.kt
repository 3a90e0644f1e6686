/*
 * Checks that GlideRequests, built directly with a lifecycle that ignores listeners and an empty
 * request tree, returns GlideRequest from every load, as- and download call. It also checks that
 * default options given to it are kept as the typed GlideRequestOptions. The kept options are read
 * through reflection on RequestManager's private requestOptions field.
 */
package app.di.module

import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.bumptech.glide.manager.Lifecycle
import com.bumptech.glide.manager.LifecycleListener
import com.bumptech.glide.manager.RequestManagerTreeNode
import com.bumptech.glide.request.RequestOptions
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class GlideRequestTest {
    @Test
    fun typedManagerGivesGlideRequestsAndKeepsTypedOptions() {
        val ctx = RuntimeEnvironment.getApplication()
        // No listener is ever stored, so nothing here starts or stops the manager.
        val lifecycle = object : Lifecycle {
            override fun addListener(l: LifecycleListener) {}
            override fun removeListener(l: LifecycleListener) {}
        }
        val manager = GlideRequests(Glide.get(ctx), lifecycle, RequestManagerTreeNode { emptySet() }, ctx)
        listOf(manager.load("x"), manager.load(ByteArray(1)), manager.asBitmap(), manager.asGif(),
            manager.asFile(), manager.downloadOnly(), manager.download("x")).forEach { assertTrue(it is GlideRequest<*>) }

        val field = RequestManager::class.java.getDeclaredField("requestOptions").apply { isAccessible = true }
        // Width 7 is a marker: the stored object must be the typed subclass and must still carry
        // that override.
        manager.setDefaultRequestOptions(RequestOptions().override(7))
        val stored = field.get(manager)
        assertTrue(stored is GlideRequestOptions && stored.overrideWidth == 7)
    }
}
