/*
 * Holds a MenberBean and five strings on top of BaseBean, with plain accessors, and is
 * Serializable so an instance can be written with Java serialization.
 */
package com.zenlemex.zhizhu.bean;

import java.io.Serializable;

public class LoginBean extends BaseBean implements Serializable {

    /**
     * Serializing a LoginBean with this field set throws NotSerializableException unless
     * MenberBean is itself serializable.
     */
    private MenberBean member;
    private String the_money;
    private String all_money;
    /**
     * Starts as "" instead of null, so getTaobao_sign returns an empty string until setTaobao_sign
     * replaces it.
     */
    private String taobao_sign="";
    private String update_yaoqingma;
    private String  userid;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getUpdate_yaoqingma() {
        return update_yaoqingma;
    }

    public void setUpdate_yaoqingma(String update_yaoqingma) {
        this.update_yaoqingma = update_yaoqingma;
    }

    public String getTaobao_sign() {
        return taobao_sign;
    }

    public void setTaobao_sign(String taobao_sign) {
        this.taobao_sign = taobao_sign;
    }


    public MenberBean getMember() {
        return member;
    }

    public void setMember(MenberBean member) {
        this.member = member;
    }

    public String getThe_money() {
        return the_money;
    }

    public void setThe_money(String the_money) {
        this.the_money = the_money;
    }

    public String getAll_money() {
        return all_money;
    }

    public void setAll_money(String all_money) {
        this.all_money = all_money;
    }

}
