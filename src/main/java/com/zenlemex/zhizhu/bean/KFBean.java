/*
 * Holds two strings, img and qq, each null until its setter is called.
 */
package com.zenlemex.zhizhu.bean;

public class KFBean {

    private String img;
    private String qq;

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

}
