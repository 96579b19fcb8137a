/*
 * Plain holder for one goods entry. Every field is a String, including prices, money amounts and
 * the sales count, so callers must parse before doing arithmetic and must handle null for unset
 * fields. Names mix snake_case with the camelCase sellCount and are kept as they stand.
 */
package com.zenlemex.zhizhu.bean;

public class CategoryJGQBean {

    private String tao_id;
    private String title;
    private String pict_url;
    /**
     * A String here, so comparing "9.90" with "10.00" as text gives the wrong order; parse it
     * first.
     */
    private String quanhou_jiage;
    private String size;
    private String coupon_info_money;
    /**
     * A count stored as text: it may be null or non-numeric, and nothing here checks it.
     */
    private String sellCount;
    private String tkmoney;
    private String lm;

    public String getTao_id() {
        return tao_id;
    }

    public void setTao_id(String tao_id) {
        this.tao_id = tao_id;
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

    public String getQuanhou_jiage() {
        return quanhou_jiage;
    }

    public void setQuanhou_jiage(String quanhou_jiage) {
        this.quanhou_jiage = quanhou_jiage;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getCoupon_info_money() {
        return coupon_info_money;
    }

    public void setCoupon_info_money(String coupon_info_money) {
        this.coupon_info_money = coupon_info_money;
    }

    public String getSellCount() {
        return sellCount;
    }

    public void setSellCount(String sellCount) {
        this.sellCount = sellCount;
    }

    public String getTkmoney() {
        return tkmoney;
    }

    public void setTkmoney(String tkmoney) {
        this.tkmoney = tkmoney;
    }

    public String getLm() {
        return lm;
    }

    public void setLm(String lm) {
        this.lm = lm;
    }

}
