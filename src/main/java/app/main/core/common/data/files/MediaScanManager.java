/*
 * Lists audio, video and image files from the external MediaStore tables, one method per kind,
 * each returning a new list. getInstance must be called first, because it stores the
 * ContentResolver used by all three queries, taken from the first caller's context only. Each
 * method queries all columns in the table's default sort order and skips rows whose path is null
 * or no longer exists. It then builds one item per remaining row with the row's display name and
 * size.
 */
package app.main.core.common.data.files;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MediaScanManager {
    public static ContentResolver contentResolver;
    public static volatile MediaScanManager instance;
    public static Object LOCK = new Object();

    public static MediaScanManager getInstance(Context context) {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    contentResolver = context.getContentResolver();
                    instance = new MediaScanManager();
                }
            }
        }
        return instance;
    }
    //扫描音频文件

    public  List<MusicItem> getMusicItems() {
        List<MusicItem> files = new ArrayList<>();
        Cursor cursor = null;
        try {
            // A null projection returns every column. Columns are looked up by name with
            // getColumnIndexOrThrow, so a missing column throws and ends the loop.
            cursor = contentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,null,null,null,MediaStore.Audio.Media.DEFAULT_SORT_ORDER);
            while (cursor.moveToNext()) {
                String music_path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
                // Rows without a path, or whose file no longer exists on disk, are skipped.
                if (music_path == null || !new File(music_path).exists()) {
                    continue;
                }
                String music_name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME));
                long music_size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE));
                // MusicItem takes the name first and the path second, the reverse of MediaItem.
                MusicItem musicItem = new MusicItem(music_name, music_path, music_size);
                files.add(musicItem);
            }
        } catch (Exception e) {
            // A failed query or column lookup is only printed; the method still returns the rows
            // gathered before the failure.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return files;
    }
    //扫描视频文件
    public List<MediaItem> getVideoItems() {
        List<MediaItem> files = new ArrayList<>();
        Cursor cursor = null;
        try {
            // A null cursor fails at moveToNext and lands in the catch, which gives an empty list.
            cursor = contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,null,null,null,MediaStore.Video.Media.DEFAULT_SORT_ORDER);
            while (cursor.moveToNext()) {
                String video_path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                if (video_path == null || !new File(video_path).exists()) {
                    continue;
                }
                String video_name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME));
                long video_size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));
                // Type code 2 marks a video. The existence check comes first, so every returned
                // item pointed to a real file at scan time.
                MediaItem video_item = new MediaItem(video_path,video_name, video_size,2);
                // MediaItem does not override toString, so this logs the class name and hash
                // code, at error level, for every row.
                Log.e("123:",video_item.toString());
                files.add(video_item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return files;
    }

    //扫描图片文件
    public List<MediaItem> getImageItems() {
        List<MediaItem> files = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Same flow as the video scan, using the Images table and type code 1, including the
            // per-row log.
            cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,null,null,null,MediaStore.Images.Media.DEFAULT_SORT_ORDER);
            while (cursor.moveToNext()) {
                String image_path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                if (image_path == null || !new File(image_path).exists()) {
                    continue;
                }
                String image_name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME));
                long image_size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE));
                MediaItem image_item = new MediaItem(image_path,image_name,image_size,1);
                Log.e("123:",image_item.toString());
                files.add(image_item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return files;
    }

}
