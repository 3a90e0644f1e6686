/*
 * Keeps key-value settings in the private SharedPreferences file app_store, fetched through
 * App.getContext() on each use. Every typed put funnels into put, which picks the editor call by
 * the value's runtime type.
 */
package app.common.core.util

import android.content.Context
import android.content.SharedPreferences
import com.qposw.jkslw.ncjdj.App

/**
 * The app's one key-value store (SharedPreferences).
 */
object KeyValueStore {
    const val FILE = "app_store"

    private val prefs: SharedPreferences
        get() = App.getContext().getSharedPreferences(FILE, Context.MODE_PRIVATE)

    /** Stores a value by its type; null removes the key. */
    fun put(key: String, value: Any?) {
        val e = prefs.edit()
        // Types without a branch, e.g. a Double 1.5, are stored as the string "1.5".
        when (value) {
            null -> e.remove(key)
            is Boolean -> e.putBoolean(key, value)
            is Int -> e.putInt(key, value)
            is Long -> e.putLong(key, value)
            is Float -> e.putFloat(key, value)
            else -> e.putString(key, value.toString())
        }
        // apply writes to disk in the background, and reads see the new value at once.
        e.apply()
    }

    /**
     * Returns any stored type as text, e.g. an Int 5 gives "5".
     */
    fun get(key: String): String? = prefs.all[key]?.toString()

    fun getString(key: String): String? = prefs.getString(key, null)
    fun putString(key: String, value: String?) = put(key, value)

    /**
     * Missing keys read as 0, 0L or false.
     */
    fun getInt(key: String): Int = prefs.getInt(key, 0)
    fun putInt(key: String, value: Int) = put(key, value)

    fun getLong(key: String): Long = prefs.getLong(key, 0L)
    fun putLong(key: String, value: Long) = put(key, value)

    fun getBoolean(key: String): Boolean = prefs.getBoolean(key, false)
    fun putBoolean(key: String, value: Boolean) = put(key, value)
}

/** "key".put(value): stores the value under this key. */
fun String.put(value: Any?) = KeyValueStore.put(this, value)
