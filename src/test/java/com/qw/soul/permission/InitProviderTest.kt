package com.qw.soul.permission

import android.app.Activity
import android.content.pm.PackageManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class InitProviderTest {
    @Test
    fun manifestProviderStartsActivityTracking() {
        val app = RuntimeEnvironment.getApplication()
        val declared = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers
            .single { it.name == InitProvider::class.java.name }
        // Robolectric does not create manifest providers: attach this one to the Application as the
        // system does at process start (attachInfo runs onCreate).
        InitProvider().attachInfo(app, declared)
        val controller = Robolectric.buildActivity(Activity::class.java).setup()
        assertEquals(controller.get(), SoulPermission.getInstance().activities().last())
        controller.destroy()
        assertTrue(controller.get() !in SoulPermission.getInstance().activities())
    }
}
