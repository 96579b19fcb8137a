/*
 * Holds a post title, excerpt, thumbnail, creation time and url, all as Strings. Nothing is parsed
 * or checked, so any field may be null or empty when read.
 */
package com.zenlemex.zhizhu.bean;

public class CostBean {

    private String post_title;
    private String post_excerpt;
    private String thumbnail;
    private String create_time;
    /**
     * Stored exactly as given; no format is checked here.
     */
    private String url;

    public String getPost_title() {
        return post_title;
    }

    public void setPost_title(String post_title) {
        this.post_title = post_title;
    }

    public String getPost_excerpt() {
        return post_excerpt;
    }

    public void setPost_excerpt(String post_excerpt) {
        this.post_excerpt = post_excerpt;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
