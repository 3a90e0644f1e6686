package com.taltaza.fjdkd.uiddjk.lifrksk.baend

/**
 * One gallery image in the photo picker: its file path and whether it is checked.
 */
class PhotoItem(var path: String? = null, var selected: Boolean = false)
