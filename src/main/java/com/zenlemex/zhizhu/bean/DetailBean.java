/*
 * Holds a message, a SmallImageBean list, one GoodBean and a scview string behind plain accessors
 * that store and return references unchanged.
 */
package com.zenlemex.zhizhu.bean;

import java.util.List;

public class DetailBean {
    private String msg;
    private List<SmallImageBean>tbview;
    private GoodBean views;
    /**
     * Starts as "" rather than null, so getScview returns an empty string until setScview replaces
     * it.
     */
    private String scview="";

    public String getScview() {
        return scview;
    }

    public void setScview(String scview) {
        this.scview = scview;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<SmallImageBean> getTbview() {
        return tbview;
    }

    public void setTbview(List<SmallImageBean> tbview) {
        this.tbview = tbview;
    }

    public GoodBean getViews() {
        return views;
    }

    public void setViews(GoodBean views) {
        this.views = views;
    }
}
