package app.ads.core.core

import ads.standin.AdSdk
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import app.common.core.util.ClickBinder
import app.common.core.util.GallerySaver
import app.common.core.util.PermissionHelper
import appcore.config.common.store.AppConfigStore

/**
 * One entry for what the screens call "AdBannerLoader": banner loads and "after the ad" gates go to
 * the ad SDK; permission checks and requests, the gallery save and the consent gate are the app's
 * own (PermissionHelper, GallerySaver, AppConfigStore).
 */
object AdBannerLoader {
    // Banners (type: the banner style the screen asks for)
    fun load(activity: Activity, container: ViewGroup?, type: Int = 1) = AdSdk.banner(activity, container)

    // Gates: the block runs after the ad
    fun showAd(activity: Activity, block: () -> Unit) = AdSdk.gate(activity, block)
    fun showAd(activity: Activity, slot: String, type: Int, block: () -> Unit) = AdSdk.gate(activity, block)
    fun adSlot(): String = "reward"
    fun isAdFree(context: Context): Boolean = AdSdk.adFree

    /** Runs [block] only once the user has agreed to the privacy policy. */
    fun checkAgreement(activity: Activity, block: () -> Unit) {
        if (AppConfigStore.isAgreed()) block()
    }

    fun setClickListener(view: View, block: () -> Unit) = ClickBinder.bind(view, ClickBinder.ClickAction { block() })

    // Permissions
    fun requestPermissions(activity: Activity, perms: Array<String>, code: Int, onGranted: () -> Unit) =
        PermissionHelper.request(activity, perms, code, onGranted)
    /** Storage and contacts together (the send flow and the contact picker). */
    fun permissions(): Array<String> = PermissionHelper.storagePermissions() + PermissionHelper.contactsPermissions()
    fun storagePermissions() = PermissionHelper.storagePermissions()
    fun contactsPermissions() = PermissionHelper.contactsPermissions()
    fun locationPermissions() = PermissionHelper.locationPermissions()
    fun hasStoragePermission(context: Context) = PermissionHelper.isGranted(context, PermissionHelper.storagePermissions())
    fun hasCameraPermission(context: Context) = PermissionHelper.isGranted(context, PermissionHelper.cameraPermissions())
    fun hasContactsPermission(context: Context) = PermissionHelper.isGranted(context, PermissionHelper.contactsPermissions())
    fun withStorageAccess(activity: Activity, block: () -> Unit) = PermissionHelper.withStorageAccess(activity, block)

    // Gallery save
    fun saveBitmapScoped(context: Context, appName: String, bitmap: Bitmap) = GallerySaver.saveScoped(context, appName, bitmap)
    fun saveBitmapLegacy(context: Context, appName: String, bitmap: Bitmap) = GallerySaver.saveLegacy(context, appName, bitmap)
}
