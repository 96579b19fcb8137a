/*
 * Holds one thumbURL string, which is null until setThumbURL is called.
 */
package com.zenlemex.zhizhu.bean;

public class HomeTopicBean {

    private String thumbURL;

    public String getThumbURL() {
        return thumbURL;
    }

    public void setThumbURL(String thumbURL) {
        this.thumbURL = thumbURL;
    }

}
