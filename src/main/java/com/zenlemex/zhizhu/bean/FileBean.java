/*
 * Holds one url string, which is null until setUrl is called.
 */
package com.zenlemex.zhizhu.bean;

public class FileBean {

    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
