/*
 * Checks that ProgressDialogFragment shows the message given by resource id and keeps the cancel
 * flag passed to showProgress.
 */
package com.taltaza.fjdkd.uiddjk

import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.privolix.replacement.hjzstch.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class ProgressDialogFragmentTest {
    @Test
    fun showsTheGivenMessageAndKeepsItsCancelFlag() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val dialog = ProgressDialogFragment.newInstance()
        dialog.showProgress(activity.supportFragmentManager, R.string.app_name, false)
        // Showing the dialog commits a fragment transaction, so the looper is idled until the view
        // exists and can be read.
        ShadowLooper.idleMainLooper()
        assertEquals(activity.getString(R.string.app_name), dialog.requireView().findViewById<TextView>(R.id.tvMessage).text.toString())
        assertFalse(dialog.isCancelable)
    }
}
