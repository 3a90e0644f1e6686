/*
 * Serializable record of one document found by the file scan: its path, display name, size in
 * bytes and getFileType code. Equality and hash rest on the name alone, which is what lets the
 * scan's duplicate removal merge files that share a name.
 */
package app.main.core.common.data.files;

import java.io.Serializable;

public class DocumentItem implements Serializable {

    public String path;
    public String name; //文件名称
    public long size;
    /**
     * Type code 1 to 6 from getFileType; items built by the scan never hold -1 here.
     */
    public int mode_type;

    public DocumentItem() {

    }


    public DocumentItem(String path, String name, long size, int mode_type) {
        this.path = path;
        this.name = name;
        this.size = size;
        this.mode_type = mode_type;
    }

    @Override
    public String toString() {
        return "MAKDDJKSQE{" +
                "name='" + name + '\'' +
                ", path='" + path + '\'' +
                ", size=" + size +
                ", mode_type=" + mode_type +
                '}';
    }

    public String getName() {
        return name;
    }

    public int getModeType() {
        return mode_type;
    }

    public long getSize() {
        return size;
    }


    public String getPath() {
        return path;
    }

    //重写hashcode和equals方法，只按文件名称判断
    @Override
    public boolean equals(Object o) {
        // 如果是同一个对象返回true
        if (this == o) {
            return true;
        }
        // 判断要比较的对象是否为null或是否是本类，如果不是则返回false
        if (o == null || DocumentItem.class != o.getClass()) {
            return false;
        }
        DocumentItem info = (DocumentItem) o;
        // Throws if this item's name is null; the scan only builds items with a non-empty name.
        return name.equals(info.name);

    }

    @Override
    public int hashCode() {
        // Matches equals, so hash-based sets treat two items with the same name as one.
        return name.hashCode();
    }

}
