/*
 * Path-based checks used by the document scan: whether the file exists on disk, and a type code
 * taken only from the suffix of the file name.
 */
package app.main.core.common.data.files;

import java.io.File;

public class FileTypeUtil {


    /**
     * 根据文件路径检查文件是否真实存在
     *
     * @param filePath 文件路径
     * @return true-文件存在，false-文件不存在
     */
    public static boolean fileExists(String filePath) {
        // A null path makes the File constructor throw NullPointerException.
        File file = new File(filePath);
        return file.exists();
    }


    /**
     * 根据路径获取文件数据类型
     *
     * @param filePath 文件路径
     * @return 1-word、2-exel、3-ppt、4-pdf、5-txt、6-zip，其他为-1
     */
    public static int getFileType(String filePath) {

        int fileType = -1;
        // Lowercasing makes the suffix test case-insensitive, so "Notes.TXT" gives 5 and
        // "backup.tar.gz" gives 6. A path with none of the listed suffixes keeps -1.
        String fileLowerCase = filePath.toLowerCase();
        if (fileLowerCase.endsWith(".doc") || fileLowerCase.endsWith(".docx")) {
            fileType = 1;
        } else if (fileLowerCase.endsWith(".xls") || fileLowerCase.endsWith(".xlsx")) {
            fileType = 2;
        } else if (fileLowerCase.endsWith(".ppt") || fileLowerCase.endsWith(".pptx")) {
            fileType = 3;
        } else if (fileLowerCase.endsWith(".pdf")) {
            fileType = 4;
        } else if (fileLowerCase.endsWith(".txt")) {
            fileType = 5;
        } else if (fileLowerCase.endsWith(".zip") || fileLowerCase.endsWith(".rar") || fileLowerCase.endsWith(".tar") || fileLowerCase.endsWith(".gz")) {
            fileType = 6;
        }
        return fileType;
    }
}
