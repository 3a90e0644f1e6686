// Stand-in for SoulPermission's entry (com.qw:soulpermission is not served), which InitProvider
// starts at process start: autoInit(app) tracks the activities that are alive, newest last.
package com.qw.soul.permission

import android.app.Activity
import android.app.Application
import android.os.Bundle

class SoulPermission private constructor() {
    private val alive = mutableListOf<Activity>()
    private var app: Application? = null

    /** Starts tracking the application's activities (once per application). */
    fun autoInit(application: Application) {
        if (app === application) return
        app?.unregisterActivityLifecycleCallbacks(callbacks)
        alive.clear()
        app = application
        application.registerActivityLifecycleCallbacks(callbacks)
    }

    /** The activities alive now, oldest first. */
    fun activities(): List<Activity> = alive.toList()

    private val callbacks = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(a: Activity, b: Bundle?) { alive.add(a) }
        override fun onActivityDestroyed(a: Activity) { alive.remove(a) }
        override fun onActivityStarted(a: Activity) {}
        override fun onActivityResumed(a: Activity) {}
        override fun onActivityPaused(a: Activity) {}
        override fun onActivityStopped(a: Activity) {}
        override fun onActivitySaveInstanceState(a: Activity, b: Bundle) {}
    }

    companion object {
        private val INSTANCE = SoulPermission()

        @JvmStatic
        fun getInstance(): SoulPermission = INSTANCE
    }
}
