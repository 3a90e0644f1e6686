/*
 * Keeps countdowns as one Gson JSON string under the "countdownList" key in KeyValueStore. Every
 * change reloads the whole list, edits it and writes it back, matching entries by id.
 */
package com.taltaza.fjdkd.uiddjk.coudso.ui.core.core.dialog.storage

import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import app.countdown.main.page.event.model.CountdownBean
import app.common.core.util.KeyValueStore
import java.lang.reflect.Type

object CountdownRepository {

    @JvmStatic
    fun loadCountdownList(): ArrayList<CountdownBean> {
        val json = KeyValueStore.getString("countdownList")
        if (TextUtils.isEmpty(json)) {
            return ArrayList()
        }
        val listType: Type = object : TypeToken<List<CountdownBean>>() {

        }.type
        return Gson().fromJson(json, listType)
    }

    /**
     * Drops every entry with that id, not only the first.
     */
    fun removeCountdown(countdownItem: CountdownBean) {
        val list = loadCountdownList()
        val it = list.iterator()
        while (it.hasNext()) {
            val item = it.next()
            if (item.id == countdownItem.id) {
                it.remove()
            }
        }
        saveList(list)
    }

    fun saveList(list: MutableList<CountdownBean>) {
        // An empty list is stored as an empty string, which loadCountdownList reads back as a new
        // empty list.
        if (list.isEmpty()) {
            KeyValueStore.putString("countdownList", "")
            return
        }
        val json = Gson().toJson(list)
        KeyValueStore.putString("countdownList", json)
    }

    fun addCountdown(countdownItem: CountdownBean) {
        val list = loadCountdownList()
        val it = list.iterator()
        while (it.hasNext()) {
            val item = it.next()
            if (item.id == countdownItem.id) {
                it.remove()
            }
        }
        // Replacing an entry moves it to the end: with [A, B, C], adding an updated B yields [A,
        // C, B].
        list.add(countdownItem)
        saveList(list)
    }

    fun moveToTop(countdownItem: CountdownBean) {
        // Saves without the item, reloads, then saves it first, so [A, B, C] with C becomes [C, A,
        // B], and an unstored id is simply inserted at the front.
        removeCountdown(countdownItem)
        val list = loadCountdownList()
        list.add(0, countdownItem)
        saveList(list)
    }


}
