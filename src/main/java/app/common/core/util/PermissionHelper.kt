package app.common.core.util

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.activity.ComponentActivity
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

/**
 * Runtime permissions: checks, and requests through the activity's result registry that run the
 * block once everything asked for is granted (a toast when something is refused).
 */
object PermissionHelper {
    /**
     * Makes each registry key unique, so two requests with the same code do not share one key.
     */
    private var seq = 0

    /**
     * From Android 13 on, the media-read permissions stand in for the storage pair.
     */
    fun storagePermissions(): Array<String> =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) arrayOf(
            Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO
        ) else arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

    fun contactsPermissions(): Array<String> =
        arrayOf(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS)

    fun locationPermissions(): Array<String> =
        arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)

    fun cameraPermissions(): Array<String> = arrayOf(Manifest.permission.CAMERA)

    /** Storage and contacts together (the send flow and the contact picker). */
    fun storageAndContactsPermissions(): Array<String> = storagePermissions() + contactsPermissions()

    /**
     * An empty array counts as granted.
     */
    fun isGranted(context: Context, perms: Array<String>): Boolean =
        perms.all { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }

    fun hasStoragePermission(context: Context) = isGranted(context, storagePermissions())
    fun hasCameraPermission(context: Context) = isGranted(context, cameraPermissions())
    fun hasContactsPermission(context: Context) = isGranted(context, contactsPermissions())

    /** Runs [onGranted] at once when all of [perms] are granted, else asks for them first. */
    fun request(activity: Activity, perms: Array<String>, code: Int, onGranted: () -> Unit) {
        if (isGranted(activity, perms)) {
            onGranted()
            return
        }
        // Without a result registry the answer goes to the activity's own permission callback;
        // onGranted is not run from here.
        if (activity !is ComponentActivity) {
            ActivityCompat.requestPermissions(activity, perms, code)
            return
        }
        var launcher: androidx.activity.result.ActivityResultLauncher<Array<String>>? = null
        // Registered without a lifecycle owner, so this may run after onCreate but must unregister
        // itself.
        launcher = activity.activityResultRegistry.register(
            "permission_${code}_${seq++}", ActivityResultContracts.RequestMultiplePermissions()
        ) { result ->
            launcher?.unregister()
            // Unregisters first, so the key is freed even when onGranted throws; each permission
            // counts if the result or a fresh check says granted.
            if (perms.all { result[it] == true || ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED }) {
                onGranted()
            } else {
                ToastHelper.show("未获得所需权限")
            }
        }
        // The launcher is assigned by now, so the callback above can always unregister it.
        launcher.launch(perms)
    }

    /** Below Android 10 the legacy gallery save needs write access; from 10 on, [block] runs at once. */
    fun withStorageAccess(activity: Activity, block: () -> Unit) {
        // Below Android 10 the request uses code 5, and block runs only after write access is
        // granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) block()
        else request(activity, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 5, block)
    }
}
