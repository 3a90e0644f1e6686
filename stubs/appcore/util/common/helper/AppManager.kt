// Stand-in for the session/app manager: logout() ends the session — every open activity (tracked by the
// SoulPermission stand-in that InitProvider starts) is closed, and the process ends.
package appcore.util.common.helper

import android.os.Process
import com.qw.soul.permission.SoulPermission

class AppManager private constructor() {

    fun logout() {
        SoulPermission.getInstance().activities().reversed().forEach { it.finish() }
        Process.killProcess(Process.myPid())
    }

    companion object {
        private val INSTANCE = AppManager()

        @JvmStatic
        fun get(): AppManager = INSTANCE
    }
}
