// Stand-in for the sign-in service (the app has no sign-in screen): only the signed-in flag,
// kept in the app's store.
package appcore.ad.common.ext

import app.common.core.util.KeyValueStore

object LoginManager {
    fun setLogin(login: Boolean) = KeyValueStore.putBoolean("is_login", login)
}
