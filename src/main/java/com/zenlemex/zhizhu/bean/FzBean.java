/*
 * A tree node with an id, a title, a picture url and a check flag, whose data list holds child
 * FzBean nodes of the same shape. check starts false and data starts null, so a leaf node can
 * carry no list at all.
 */
package com.zenlemex.zhizhu.bean;

import java.util.List;

public class FzBean {

    private String id;
    private String title;
    private String picurl;
    private boolean check;
    private List<FzBean> data;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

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

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public List<FzBean> getData() {
        return data;
    }

    public void setData(List<FzBean> data) {
        this.data = data;
    }

}
