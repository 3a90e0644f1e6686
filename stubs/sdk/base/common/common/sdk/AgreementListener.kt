// Stand-in for SoulPermission's debug logger (PermissionDebug; the library is not served).
package sdk.base.common.common.sdk

import android.util.Log

object AgreementListener {
    @JvmStatic
    fun log(tag: String, msg: String) {
        Log.d(tag, msg)
    }
}
