/*
 * Formatting helpers for file listings: a date string for a file's last-modified time, and a
 * readable size using binary units.
 */
package app.main.core.common.data.files;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class FileInfoUtil {


    /**
     * 获取文件最后修改的时间
     *
     * @param file 文件
     * @return 年月日
     */
    public static String formatLastModified(File file) {
        Calendar c = Calendar.getInstance();
        // lastModified returns 0 for a missing file, so such a file formats as the epoch date.
        long time = file.lastModified();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");
        c.setTimeInMillis(time);
        return formatter.format(c.getTime());
    }

    /**
     * 格式化文件大小
     *
     * @param length 文件大小，单位B
     * @return 带单位的大小，B、KB、MB或GB
     */
    public static String formatSize(long length) {
        DecimalFormat decimalFormat = new DecimalFormat("#.00");
        String result = null;
        // Zero gets its own branch because the #.00 pattern would print it as ".00". Other values
        // keep two decimals: 1536 is 1.5 KB and gives "1.50KB", and 500 gives "500.00B".
        if (length == 0)
            result = "0B";
        else if (length < 1024)
            result = decimalFormat.format((double) length) + "B";
        else if (length < 1048576)
            result = decimalFormat.format(length / 1024.0) + "KB";
        else if (length < 1073741824)
            result = decimalFormat.format(length / 1048576.0) + "MB";
        else
            result = decimalFormat.format(length / 1073741824.0)
                    + "GB";

        return result;

    }

}
