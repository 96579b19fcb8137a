/*
 * Holds seven user profile strings and implements Serializable, so a whole instance can be written
 * with Java object streams, as ACache.put does for any Serializable value.
 */
package com.zenlemex.zhizhu.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java computes one from the class structure. Adding, removing
 * or retyping fields changes that id, and copies written before the change then fail to
 * deserialize; ACache.getAsObject reports such a failure as null.
 */
public class MenberBean implements Serializable {

    private String userid;
    private String nickname;
    private String avatar;
    private String level;
    private String credit2;
    private String yaoqingma;
    private String helpid;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getCredit2() {
        return credit2;
    }

    public void setCredit2(String credit2) {
        this.credit2 = credit2;
    }

    public String getYaoqingma() {
        return yaoqingma;
    }

    public void setYaoqingma(String yaoqingma) {
        this.yaoqingma = yaoqingma;
    }

    public String getHelpid() {
        return helpid;
    }

    public void setHelpid(String helpid) {
        this.helpid = helpid;
    }

}
