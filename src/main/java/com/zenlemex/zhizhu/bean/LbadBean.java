/*
 * Holds a pic, a title and a url as plain strings. None is checked or derived, and each stays null
 * until set.
 */
package com.zenlemex.zhizhu.bean;

public class LbadBean {

    private String pic;
    private String title;
    private String url;

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
