/*
 * Plain holder for one video's path, title, duration and size. Values go in through the setters
 * and come back unchanged, with no checks; until set, the strings are null and the numbers 0.
 */
package com.talratra.component.pictureselector.bean;

/**
 * A video found in MediaStore: duration in ms, size in bytes.
 */
public class VideoModel {

    private String path;
    private long duration;
    private long size;
    private String title;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
