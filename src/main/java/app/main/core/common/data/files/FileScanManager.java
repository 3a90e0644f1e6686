/*
 * Scans external storage through MediaStore for office documents, PDFs, text files and archives,
 * chosen by a category code that matches FileTypeUtil.getFileType. getInstance must run first,
 * because it stores the ContentResolver that the query uses. getFilesByType turns the category
 * into LIKE patterns on the file path and queries the Files table. It then re-checks each row's
 * suffix and existence with FileTypeUtil, wraps the matches in DocumentItem and passes the list
 * through removeDuplicates.
 */
package app.main.core.common.data.files;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class FileScanManager {
    public static ContentResolver contentResolver;
    public static volatile FileScanManager instance;
    public static Object LOCK = new Object();

    public static FileScanManager getInstance(Context context) {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    // Only the first caller's context supplies the resolver; contexts passed in
                    // later calls are ignored.
                    contentResolver = context.getContentResolver();
                    instance = new FileScanManager();
                }
            }
        }
        return instance;
    }



    /**
     * 扫描电子文档
     *
     * @param category 文件类型，0为全部文档
     */
    public List<DocumentItem> getFilesByType(int category) {
        List<DocumentItem> files = new ArrayList<>();
        Cursor cursor = null;
        try {
            Uri fileUri = MediaStore.Files.getContentUri("external");
            String selection = "";
            String[] selectionArgs = null;
            //要扫描的文件类型
            if (category == 0) {
                // Category 0 covers every suffix of categories 1 to 6.
                selectionArgs = new String[]{"%.doc", "%.docx", "%.xls", "%.xlsx", "%.ppt", "%.pptx", "%.pdf", "%.txt",
                        "%.zip", "%.rar", "%.tar", "%.gz"
                };

            } else if (category == 1) {
                //文档
                selectionArgs = new String[]{"%.doc", "%.docx"};
            } else if (category == 2) {
                //exel
                selectionArgs = new String[]{ "%.xls", "%.xlsx"};
            } else if (category == 3) {
                //ppt
                selectionArgs = new String[]{"%.ppt", "%.pptx"};
            } else if (category == 4) {
                //pdf
                selectionArgs = new String[]{"%.pdf"};
            } else if (category == 5) {
                //txt
                selectionArgs = new String[]{"%.txt"};
            } else if (category == 6) {
                //zip
                selectionArgs = new String[]{"%.zip", "%.rar", "%.tar", "%.gz", };
            }
            // Builds one "DATA like ?" clause per pattern and joins them with "or". For example,
            // category 3 gives two clauses, matched against %.ppt and %.pptx. A category outside 0
            // to 6 leaves selectionArgs null, so this loop throws and the catch returns an empty
            // list.
            for (int i=0;i<selectionArgs.length;i++) {
                if (i==0) {
                    selection = MediaStore.Files.FileColumns.DATA + " like ?";

                } else {
                    selection += " or " +MediaStore.Files.FileColumns.DATA + " like ?";
                }
            }

            //文件大小单位为B
            String[] projections = {MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.SIZE, MediaStore.Files.FileColumns.TITLE};
            //按后缀条件查询文件
            cursor = contentResolver.query(fileUri, projections, selection, selectionArgs, null);
            int _path = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA);
            int _size = cursor.getColumnIndex(MediaStore.Files.FileColumns.SIZE);
            int _name = cursor.getColumnIndex(MediaStore.Files.FileColumns.TITLE);

            while (cursor.moveToNext()) {
                String path = cursor.getString(_path);
                // For category 0, each row's own type code becomes the item's mode_type. For other
                // categories the code must equal the requested one, so the suffix is checked
                // twice: once in SQL and once here.
                if (category == 0 && FileTypeUtil.getFileType(path) != -1) {
                    long size = cursor.getLong(_size);
                    String name = cursor.getString(_name);
                    if (FileTypeUtil.fileExists(path) && !TextUtils.isEmpty(name)) {
                        files.add(new DocumentItem(path, name, size, FileTypeUtil.getFileType(path)));
                    }
                } else if (FileTypeUtil.fileExists(path) && FileTypeUtil.getFileType(path) == category) {
                    long size = cursor.getLong(_size);
                    String name = cursor.getString(_name);
                    if (!TextUtils.isEmpty(name)) {
                        files.add(new DocumentItem(path, name, size, category));
                    }
                }

            }
        } catch (Exception e) {
            // Any exception ends the scan, but the items added before it are still deduplicated
            // and returned.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }
        return removeDuplicates(files);
    }

    // 去除重复项
    public List<DocumentItem> removeDuplicates(List<DocumentItem> list) {
        // DocumentItem equality uses the name only, so a later item with the same name as an
        // earlier one is dropped whatever its path. For example, /a/report.pdf and /b/report.pdf
        // with the same title keep only the first. LinkedHashSet keeps the cursor order.
        Set<DocumentItem> set = new LinkedHashSet<>();
        for (DocumentItem element : list) {
            if (!set.contains(new DocumentItem(element.getPath(), element.getName(), element.getSize(), element.getModeType()))) {
                // 只有当集合中不存在相同元素的对象时，才添加元素
                set.add(element);
            }
        }
        return new ArrayList<>(set);
    }

}
