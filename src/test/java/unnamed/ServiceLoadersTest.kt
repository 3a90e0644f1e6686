/*
 * Checks that ServiceLoaders finds exactly one coroutine MainDispatcherFactory and one
 * CoroutineExceptionHandler. The dispatcher that the factory creates posts each block to the main
 * looper instead of running it inline. The block therefore runs only when the paused Robolectric
 * looper is idled, and it runs on the main looper.
 */
@file:OptIn(InternalCoroutinesApi::class)

package unnamed

import android.os.Looper
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.internal.MainDispatcherFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import kotlin.coroutines.EmptyCoroutineContext

@RunWith(RobolectricTestRunner::class)
class ServiceLoadersTest {
    @Test
    fun dispatcherFactoryRunsBlocksOnTheMainLooper() {
        val factories = ServiceLoaders.loadDispatcherFactories().asSequence().toList()
        assertEquals(1, factories.size)
        val factory = factories[0] as MainDispatcherFactory
        // createDispatcher receives the full list of loaded factories; here that list holds just
        // this one.
        val dispatcher = factory.createDispatcher(listOf(factory))
        var ranOn: Looper? = null
        dispatcher.dispatch(EmptyCoroutineContext, Runnable { ranOn = Looper.myLooper() })
        assertNull(ranOn) // posted, not run inline
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(Looper.getMainLooper(), ranOn)

        val handlers = ServiceLoaders.loadExceptionHandlers().asSequence().toList()
        assertEquals(1, handlers.size)
        assertTrue(handlers[0] is CoroutineExceptionHandler)
    }
}
