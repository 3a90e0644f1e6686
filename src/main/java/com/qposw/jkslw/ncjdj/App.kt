package com.qposw.jkslw.ncjdj

import android.app.Application
import android.content.Context
import app.di.module.definitions
import appcore.config.common.store.AppConfigStore
import com.amap.api.location.AMapLocationClient
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin

/**
 * The application: keeps the instance and context for static access, starts Koin, and initialises
 * the SDKs once the user has agreed to the privacy policy (Splash calls initSdks on the first
 * agreement; later launches do it here).
 */
class App : Application() {

    companion object {
        @JvmStatic
        lateinit var instance: App

        private var context: Context? = null

        @JvmStatic
        fun getContext(): Context = context!!
    }

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        instance = this
        // Set here so getContext works for code that runs before onCreate; onCreate then replaces
        // it with the application context.
        context = this
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
        context = applicationContext
        // A new Application (each Robolectric test makes one) replaces any earlier container.
        stopKoin()
        startKoin {
            androidContext(this@App)
            modules(definitions)
        }
        // Without consent no SDK is started here; initSdks has to be called once consent is given.
        if (AppConfigStore.isAgreed()) initSdks()
    }

    /** SDK start-up that needs the user's consent: AMap's privacy calls come before any location client. */
    fun initSdks() {
        AMapLocationClient.updatePrivacyShow(this, true, true)
        AMapLocationClient.updatePrivacyAgree(this, true)
    }
}
