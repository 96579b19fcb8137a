/*
 * Holds two url strings, a source, two flags and three ints behind plain accessors, and is
 * Serializable with only String, int and boolean fields.
 */
package com.zenlemex.zhizhu.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java computes one from the class shape; adding or removing
 * fields changes it and stops instances serialized before the change from being read back.
 */
public class PhotoBean implements Serializable {
    private String url;
    private boolean isVideo;
    /**
     * Defaults to true while isVideo defaults to false, so a fresh instance reports isNet() true
     * until setNet(false) is called.
     */
    private boolean isNet = true;
    private int photo_id;
    private int w;
    private String photo_url;
    private String source;
    private int h;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isVideo() {
        return isVideo;
    }

    public void setVideo(boolean video) {
        isVideo = video;
    }

    public boolean isNet() {
        return isNet;
    }

    public void setNet(boolean net) {
        isNet = net;
    }

    public int getPhoto_id() {
        return photo_id;
    }

    public void setPhoto_id(int photo_id) {
        this.photo_id = photo_id;
    }

    public int getW() {
        return w;
    }

    public void setW(int w) {
        this.w = w;
    }

    public String getPhoto_url() {
        return photo_url;
    }

    public void setPhoto_url(String photo_url) {
        this.photo_url = photo_url;
    }

    public int getH() {
        return h;
    }

    public void setH(int h) {
        this.h = h;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
