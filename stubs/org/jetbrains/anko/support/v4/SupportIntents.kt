// Stand-in for Anko's support-fragment startActivity helper (anko-support-v4-commons is not
// served): starts activity T from an androidx Fragment with the pairs as Intent extras.
package org.jetbrains.anko.support.v4

import android.app.Activity
import androidx.fragment.app.Fragment
import org.jetbrains.anko.createIntent

inline fun <reified T : Activity> Fragment.startActivity(vararg params: Pair<String, Any?>) =
    startActivity(createIntent(requireActivity(), T::class.java, params))
