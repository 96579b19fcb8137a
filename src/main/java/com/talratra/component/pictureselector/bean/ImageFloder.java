package com.talratra.component.pictureselector.bean;

/**
 * A folder holding pictures: its path, its first picture and how many pictures it has.
 */
public class ImageFloder {

    private String dir;
    private String firstImagePath;
    private int count;

    public String getDir() {
        return dir;
    }

    public void setDir(String dir) {
        this.dir = dir;
    }

    public String getFirstImagePath() {
        return firstImagePath;
    }

    public void setFirstImagePath(String firstImagePath) {
        this.firstImagePath = firstImagePath;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * The folder's own name, the last segment of dir.
     */
    public String getName() {
        return dir == null ? null : dir.substring(dir.lastIndexOf('/') + 1);
    }
}
