/*
 * Serializable record of one scanned image or video. It holds the path, display name, size in
 * bytes, a type code, and a selection flag that callers can toggle.
 */
package app.main.core.common.data.files;

import java.io.Serializable;

public class MediaItem implements Serializable {
    public String path = null;
    public String name = null;
    public long size = 0;
    /**
     * MediaScanManager sets 1 for images and 2 for videos; these values differ from the getFileType
     * codes.
     */
    public int mode_type;
    /**
     * Set by callers through setSelect; both constructors leave it false.
     */
    public boolean isSelect;


    public MediaItem() {

    }
    public MediaItem(String path,String name,long size,int mode_type) {
        this.path = path;
        this.name = name;
        this.size = size;
        this.mode_type = mode_type;
        this.isSelect = false;

    }

    public String getPath() { return path;}

    public int getModeType() { return mode_type;}

    public boolean isSelect() { return isSelect;}

    public long getSize() { return size;}

    public void setSelect(boolean select) { isSelect = select;}

    public String getName() { return name;}
}
