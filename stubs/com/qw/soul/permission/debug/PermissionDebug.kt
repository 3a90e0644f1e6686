// Stand-in for SoulPermission's debug logger (PermissionDebug; the library is not served).
package com.qw.soul.permission.debug

import android.util.Log

object PermissionDebug {
    @JvmStatic
    fun d(tag: String, msg: String) {
        Log.d(tag, msg)
    }
}
