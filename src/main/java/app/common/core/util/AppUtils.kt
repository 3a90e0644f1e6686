package app.common.core.util

import android.content.Context
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.content.res.Resources
import android.provider.Settings
import android.text.TextUtils
import android.widget.RadioButton
import androidx.core.widget.CompoundButtonCompat
import com.google.gson.Gson
import com.qposw.jkslw.ncjdj.App
import java.util.UUID

object StringUtil {
    fun isEmpty(s: CharSequence?): Boolean = TextUtils.isEmpty(s)
}

/** A stable id for this install: ANDROID_ID, else a random UUID kept in the store. */
object DeviceInfo {
    fun deviceId(): String {
        val id = Settings.Secure.getString(App.getContext().contentResolver, Settings.Secure.ANDROID_ID)
        // A null or empty ANDROID_ID falls back to the stored id.
        if (!id.isNullOrEmpty()) return id
        // The UUID is made once and stored under "device_id", so later calls return the same
        // value.
        return KeyValueStore.getString("device_id") ?: UUID.randomUUID().toString().also { KeyValueStore.putString("device_id", it) }
    }
}

/** The installed version name. */
object AppInfoUtil {
    fun getVersionName(): String {
        val ctx = App.getContext()
        return try {
            // A null version name, or a missing package, gives an empty string.
            ctx.packageManager.getPackageInfo(ctx.packageName, 0).versionName ?: ""
        } catch (e: PackageManager.NameNotFoundException) {
            ""
        }
    }
}

object VersionUtil {
    /** True when the dotted version [latest] is newer than [current], e.g. 1.2.10 > 1.2.9. */
    fun needUpdate(current: String, latest: String): Boolean {
        // Parts that are not numbers count as 0, e.g. "1.2b" reads as 1.0; an empty string reads
        // as 0.
        val a = current.trim().split(".").map { it.toIntOrNull() ?: 0 }
        val b = latest.trim().split(".").map { it.toIntOrNull() ?: 0 }
        for (i in 0 until maxOf(a.size, b.size)) {
            val x = a.getOrElse(i) { 0 }
            val y = b.getOrElse(i) { 0 }
            // The first differing part decides: latest 1.2.9 against current 1.3 gives false,
            // since 2 < 3.
            if (x != y) return y > x
        }
        // Missing parts count as 0, so 1.2 and 1.2.0 are equal and no update is needed.
        return false
    }
}

/** The distribution channel: the manifest meta-data UMENG_CHANNEL, else "official". */
object ChannelUtil {
    fun getChannel(context: Context): String = try {
        // A numeric meta-data value comes back as its text form.
        context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            .metaData?.get("UMENG_CHANNEL")?.toString() ?: "official"
    } catch (e: PackageManager.NameNotFoundException) {
        "official"
    }
}

object JsonUtil {
    /**
     * A new Gson per call; a null object becomes the text "null".
     */
    fun objectToString(obj: Any?): String = Gson().toJson(obj)
}

/**
 * Uses the system density, not an activity's; +0.5 rounds, e.g. 10 dp at 2.75 gives 28 px.
 */
object DisplayUtil {
    /** dp to pixels, rounded. */
    fun dp(value: Float): Int = (value * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
}

object TintUtil {
    /** Paints the radio button's mark in [color]. */
    fun tint(rb: RadioButton, color: Int) = CompoundButtonCompat.setButtonTintList(rb, ColorStateList.valueOf(color))
}
