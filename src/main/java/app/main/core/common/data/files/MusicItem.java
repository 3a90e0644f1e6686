/*
 * Holds one music file's name, path and size as a Serializable value, with a selection flag that
 * callers read and toggle.
 */
package app.main.core.common.data.files;

import java.io.Serializable;

public class MusicItem  implements Serializable {
    public String name;
    public String path;
    public long size;
    public boolean isSelect;

    /**
     * Leaves name and path null, size zero and isSelect false, so the public fields must be filled
     * in afterwards.
     */
    public MusicItem() {

    }
    public String getPath() { return path;}

    public String getName() { return name;}

    public boolean isSelect() { return isSelect;}

    public long getSize() { return size;}

    public void setSelect(boolean select) { isSelect = select;}


    /**
     * The argument order is name and then path, the reverse of MediaItem.
     */
    public MusicItem(String name, String path, long size) {
        this.name = name;
        this.path = path;
        this.size = size;
        // Every item built through this constructor starts unselected.
        this.isSelect = false;
    }
}
