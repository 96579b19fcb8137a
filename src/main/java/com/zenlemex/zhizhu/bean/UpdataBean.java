/*
 * Holds version, is_update and url strings and extends BaseBean. is_update is a String, not a
 * boolean, so any test of it compares text.
 */
package com.zenlemex.zhizhu.bean;

public class UpdataBean extends BaseBean {

    private String version;
    private String is_update;
    private String url;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getIs_update() {
        return is_update;
    }

    public void setIs_update(String is_update) {
        this.is_update = is_update;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
