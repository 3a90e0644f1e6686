package app.main.core.core.notebook

import android.text.TextUtils

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import app.common.core.util.KeyValueStore

/**
 * Every change reads the whole list, edits it and writes the whole list back under the one key.
 */
object NotebookStore {
    // All notebooks are stored as one JSON array under the "notebook" key.
    @JvmStatic
    fun getNotebookList(): ArrayList<Notebook> {
        val json = KeyValueStore.getString("notebook")
        // Both a missing key and an empty string give an empty list.
        return if (TextUtils.isEmpty(json)) ArrayList() else {
            val type = object : TypeToken<List<Notebook>>() {}.type
            Gson().fromJson(json, type)
        }
    }

    /**
     * Removes every entry with a matching id, then rewrites the whole list.
     */
    fun deleteNotebook(notebook: Notebook) {
        val list = getNotebookList()

        // Removing through the iterator lets entries be dropped while walking the list without a
        // ConcurrentModificationException.
        val ite = list.iterator()
        while (ite.hasNext()) {
            if (ite.next().position == notebook.position) {
                ite.remove()
            }
        }

        saveNotebookList(list)
    }

    fun saveNotebookList(list: List<Notebook>) {
        // An empty list is stored as an empty string, which reads back as an empty list.
        if (list.isEmpty()) {
            KeyValueStore.putString("notebook", "")
        } else {
            val json = Gson().toJson(list)
            KeyValueStore.putString("notebook", json)
        }
    }

    /**
     * Replaces any entry with the same id; the new or updated notebook always ends up last in the
     * list.
     */
    fun saveNotebook(notebook: Notebook) {
        val list = getNotebookList()

        val ite = list.iterator()
        while (ite.hasNext()) {
            if (ite.next().position == notebook.position) {
                ite.remove()
            }
        }

        list.add(notebook)

        saveNotebookList(list)
    }

    /** The highest notebook position handed out so far (0 when none). */
    fun maxPosition(): Int = KeyValueStore.getInt("notebook_max_position")

    /** Keeps [position] as the highest notebook position when it is above the stored one. */
    fun recordPosition(position: Int) {
        // An equal or lower position is ignored, so this call never lowers the stored maximum.
        if (position > maxPosition()) KeyValueStore.putInt("notebook_max_position", position)
    }
}
