/*
 * Holds six strings describing one menu entry: title, subtitle, picurl, type, wlurl and variable.
 */
package com.zenlemex.zhizhu.bean;

public class MenuBean {

    private String title;
    private String subtitle;
    private String picurl;
    /**
     * type accepts any String, and this class defines no allowed values, so code that chooses
     * behaviour from it must handle unknown or null values.
     */
    private String type;
    private String wlurl;
    /**
     * variable is opaque here: it is set and returned unchanged.
     */
    private String variable;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getPicurl() {
        return picurl;
    }

    public void setPicurl(String picurl) {
        this.picurl = picurl;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getWlurl() {
        return wlurl;
    }

    public void setWlurl(String wlurl) {
        this.wlurl = wlurl;
    }

    public String getVariable() {
        return variable;
    }

    public void setVariable(String variable) {
        this.variable = variable;
    }

}
