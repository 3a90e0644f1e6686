package com.privolix.replacement.hjzstch

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import stub.api.ApiServer
import java.io.File
import java.time.Duration

/**
 * The README's start command: plays the host's part. Starts the replacement API server, launches the app from the
 * manifest's launcher, prints what each screen shows and writes a screenshot of it to <build dir>/screens/.
 * Not a test (surefire's default patterns skip it): `mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false`.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    private val screens = File(System.getProperty("screens.dir") ?: File(buildDir(), "screens").path).apply { mkdirs() }

    /** The build directory (-Dbuild.dir), read from the test config that points Robolectric at the resources. */
    private fun buildDir() = java.util.Properties().run {
        StartApp::class.java.classLoader.getResourceAsStream("com/android/tools/test_config.properties")!!.use { load(it) }
        File(getProperty("android_resource_apk")).parentFile
    }

    @Test
    fun start() {
        val server = ApiServer.start(0).useAsApiBase()
        try {
            val app = RuntimeEnvironment.getApplication()
            var intent: Intent? = app.packageManager.getLaunchIntentForPackage(app.packageName)
            var activity: Activity = Robolectric.buildActivity(Class.forName(intent!!.component!!.className) as Class<Activity>, intent).setup().get()
            show("1-launch", activity.window.decorView)
            ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { dialog ->
                show("2-privacy-dialog", dialog.window!!.decorView)
                println("[tap] agree")
                dialog.findViewById<View>(R.id.iv_agree).performClick()
            }
            var step = 2
            show("${++step}-${activity.javaClass.simpleName}", activity.window.decorView)
            // Each screen that opens another (the splash after 3 s) hands on to it.
            while (step < 8) {
                Thread.sleep(500)
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
                intent = shadowOf(activity).nextStartedActivity ?: break
                activity = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
                show("${++step}-${activity.javaClass.simpleName}", activity.window.decorView)
            }
        } finally {
            server.stop()
        }
    }

    private fun show(name: String, root: View) {
        repeat(3) { // images load off the main thread (Glide)
            Thread.sleep(200)
            shadowOf(Looper.getMainLooper()).idle()
        }
        println("== screen $name")
        printTexts(root)
        if (root.width > 0 && root.height > 0) {
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            File(screens, "$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("   screenshot: ${File(screens, "$name.png").path}")
        }
    }

    private fun printTexts(view: View) {
        if (!view.isShown) return
        if (view is TextView && view.text.isNotBlank()) println("   ${view.text}")
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
