/*
 * Flat record keyed by orderid. It holds a title, picture, type, money, two time fields, an item
 * id, a source type, a url and a logo, plus jl and sh. Every field is a plain String with no
 * validation or conversion, so numeric and time values must be parsed by callers.
 */
package com.zenlemex.zhizhu.bean;

public class CouponBean {

    private String orderid;
    private String title;
    private String pict_url;
    /**
     * type and source_type are separate fields; setting one does not affect the other.
     */
    private String type;
    private String jl;
    private String sh;
    /**
     * Held as text, so "1.50" and "1.5" are different strings; compare amounts only after parsing.
     */
    private String money;
    /**
     * addtime and account_time are independent; nothing here orders them or requires either one to
     * be set.
     */
    private String addtime;
    private String account_time;
    private String itemid;
    private String source_type;
    private String url;
    private String logo;

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPict_url() {
        return pict_url;
    }

    public void setPict_url(String pict_url) {
        this.pict_url = pict_url;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getJl() {
        return jl;
    }

    public void setJl(String jl) {
        this.jl = jl;
    }

    public String getSh() {
        return sh;
    }

    public void setSh(String sh) {
        this.sh = sh;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public String getAccount_time() {
        return account_time;
    }

    public void setAccount_time(String account_time) {
        this.account_time = account_time;
    }

    public String getItemid() {
        return itemid;
    }

    public void setItemid(String itemid) {
        this.itemid = itemid;
    }

    public String getSource_type() {
        return source_type;
    }

    public void setSource_type(String source_type) {
        this.source_type = source_type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

}
