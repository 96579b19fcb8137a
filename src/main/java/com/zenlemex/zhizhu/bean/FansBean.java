/*
 * Holds a nickname, tel, avatar, level and createtime for one entry, all as Strings that are null
 * until set. No formatting or checking is applied.
 */
package com.zenlemex.zhizhu.bean;

public class FansBean {

    private String nickname;
    private String tel;
    private String avatar;
    /**
     * level is free text; no fallback for an empty value is applied here.
     */
    private String level;
    private String createtime;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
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

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

}
