/*
 * Holds three strings: a title, a picture url and turl. Each is null until its setter runs, and
 * nothing links or checks them.
 */
package com.zenlemex.zhizhu.bean;

public class HDBean {

    private String title;
    private String picurl;
    private String turl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPicurl() {
        return picurl;
    }

    public void setPicurl(String picurl) {
        this.picurl = picurl;
    }

    public String getTurl() {
        return turl;
    }

    public void setTurl(String turl) {
        this.turl = turl;
    }

}
