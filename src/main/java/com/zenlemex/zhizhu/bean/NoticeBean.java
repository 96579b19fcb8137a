/*
 * Holds four strings: title, titles, contents and url. title and titles are separate fields, so
 * setting one does not change the other.
 */
package com.zenlemex.zhizhu.bean;

public class NoticeBean {

    private String title;
    private String titles;
    private String contents;
    /**
     * url is stored as given, with no check that it parses.
     */
    private String url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitles() {
        return titles;
    }

    public void setTitles(String titles) {
        this.titles = titles;
    }

    public String getContents() {
        return contents;
    }

    public void setContents(String contents) {
        this.contents = contents;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
