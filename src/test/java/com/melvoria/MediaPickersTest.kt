/*
 * Picker tests for photos, videos, documents and music over PickerTest's provider and files. Each
 * test starts a picker with a preselection passed as "selectList" and sometimes a "file_type"
 * extra. It then clicks rows or select-all, presses tv_clear, and checks the SelectionEvents
 * gathered in got. documentsBySuffixCategoryAndName calls FileScanManager directly to check which
 * files each category number returns.
 */
package com.melvoria

import android.provider.MediaStore
import androidx.recyclerview.widget.RecyclerView
import app.main.core.common.data.files.FileScanManager
import app.main.core.common.data.files.DocumentItem
import app.main.core.common.data.files.MediaItem
import app.main.core.common.data.files.MusicItem
import com.privolix.replacement.hjzstch.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.io.File

class MediaPickersTest : PickerTest() {

    @Test fun photosThenVideos() {
        provide("media")
        val photos = files(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "a.jpg", "b.jpg")
        val videos = files(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "v.mp4")
        // file_type 2 opens the photo list, with b.jpg preselected.
        val a = start(MediaSelectActivity::class.java, arrayListOf(MediaItem(photos[1], "b.jpg", 1, 1)), "file_type" to 2)
        assertEquals("图片", text(a, R.id.tv_title))
        assertEquals("1个", text(a, R.id.tv_select_count))
        assertEquals("全选", text(a, R.id.tv_select))
        // Selecting a.jpg too makes both photos selected, which switches the select-all text.
        row(a, R.id.recycler_view, 0).performClick()
        assertEquals("2个", text(a, R.id.tv_select_count))
        assertEquals("取消全选", text(a, R.id.tv_select))
        click(a, R.id.tv_clear)
        assertEquals(1, got[0].type)
        // The event lists a.jpg before b.jpg, although b.jpg was selected first.
        assertEquals(photos, got[0].photos!!.map { it.path })
        // Sending the selection also finishes the picker.
        assertTrue(a.isFinishing)

        // file_type 3 opens the videos; select-all then send gives a type 2 event.
        val v = start(MediaSelectActivity::class.java, arrayListOf<MediaItem>(), "file_type" to 3)
        assertEquals("0个", text(v, R.id.tv_select_count))
        click(v, R.id.tv_select)
        click(v, R.id.tv_clear)
        assertEquals(2, got[1].type)
        assertEquals(listOf("v.mp4"), got[1].videos!!.map { it.name })

        val both = start(MediaSelectActivity::class.java, arrayListOf<MediaItem>(), "file_type" to 1)
        click(both, R.id.tv_select)
        click(both, R.id.tv_clear)
        // file_type 1 posts two events, photos then videos, recorded as got[2] and got[3].
        assertEquals(listOf(photos, videos), listOf(got[2].photos!!.map { it.path }, got[3].videos!!.map { it.path }))
    }

    @Test fun documents() {
        provide("media")
        // d.txt is deleted from disk but keeps its provider row; one file sits in a subfolder and
        // another in a folder whose name has a dot.
        val docs = files(MediaStore.Files.getContentUri("external"), "a.doc", "b.pdf", "c.xls", "d.txt", "x/a.docx", "x.y/e.txt")
        File(docs[3]).delete()
        // an earlier selection comes back as a copy: matched by name
        val a = start(DocumentCleanActivity::class.java, arrayListOf(DocumentItem("/old/b.pdf", "b", 3, 4)))
        // Four rows remain, named a, b, c and e: neither the deleted d.txt nor x/a.docx is listed.
        assertEquals(4, a.findViewById<RecyclerView>(R.id.recycler_view).adapter!!.itemCount)
        assertEquals("e.txt", row(a, R.id.recycler_view, 3).findViewById<android.widget.TextView>(R.id.tv_agreement_name).text.toString())
        // The preselected "/old/b.pdf" counts as one selected item even though its path differs.
        assertEquals("1个", text(a, R.id.tv_select_count))
        click(a, R.id.tv_select)
        assertEquals("取消全选", text(a, R.id.tv_select))
        click(a, R.id.tv_clear)
        assertEquals(3, got[0].type)
        // Type 3 carries the documents, named by title without extension, in list order.
        assertEquals(listOf("a", "b", "c", "e"), got[0].documents!!.map { it.name })
    }

    @Test fun documentsBySuffixCategoryAndName() {
        provide("media")
        files(MediaStore.Files.getContentUri("external"), "a.doc", "s.xls", "t.XLSX", "z.zip", "y/s.xlsx", "n.pdf.bak")
        val scan = FileScanManager.getInstance(ctx)
        // Category 2 returns only s and t, matching .xls and .XLSX whatever the case, and leaves
        // out y/s.xlsx and n.pdf.bak.
        assertEquals(listOf("s", "t"), scan.getFilesByType(2).map { it.name })
        // Category 6 returns exactly one file, tagged with modeType 6.
        assertEquals(listOf(6), scan.getFilesByType(6).map { it.modeType })
        // Category 0 returns a, s, t and z, again without y/s.xlsx or n.pdf.bak.
        assertEquals(listOf("a", "s", "t", "z"), scan.getFilesByType(0).map { it.name })
    }

    @Test fun music() {
        provide("media")
        val songs = files(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "m1.mp3", "m2.mp3")
        val a = start(SelectMusicActivity::class.java, arrayListOf(MusicItem("m1.mp3", songs[0], 2)))
        assertEquals("1个", text(a, R.id.tv_select_count))
        val second = row(a, R.id.recycler_view, 1)
        // Rows follow the provider's order, so m2.mp3 is second.
        assertEquals("m2.mp3", second.findViewById<android.widget.TextView>(R.id.tv_agreement_name).text.toString())
        second.performClick()
        assertEquals("取消全选", text(a, R.id.tv_select))
        click(a, R.id.tv_clear)
        // Type 5 is the music event, listing both songs' paths.
        assertEquals(5, got[0].type)
        assertEquals(songs, got[0].musics!!.map { it.path })
    }
}
