/*
 * Flat record for one item post. It holds item fields, the user, the text content, a share count,
 * a creation time, prices, a status, and images both as img and as img_array. It does not extend
 * BaseBean, so its status field belongs to this class alone. Every field is a String except
 * img_array.
 */
package com.zenlemex.zhizhu.bean;

import java.util.List;

public class CommendBean {

    private String itemid;
    private String title;
    private String user;
    /**
     * img and img_array are stored independently; setting one leaves the other unchanged.
     */
    private String img;
    private String content;
    /**
     * The share count is held as text and must be parsed before any arithmetic.
     */
    private String share_num;
    /**
     * Held as given; no date format is fixed or checked here.
     */
    private String createtime;
    private String itemprice;
    private String itemendprice;
    private String couponmoney;
    private String itemsale;
    private String lm;
    /**
     * A field of this class itself; it does not come from BaseBean.
     */
    private String status;
    /**
     * Null until set; callers must check it before indexing, for example before get(0).
     */
    private List<String> img_array;

    public String getItemid() {
        return itemid;
    }

    public void setItemid(String itemid) {
        this.itemid = itemid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getShare_num() {
        return share_num;
    }

    public void setShare_num(String share_num) {
        this.share_num = share_num;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getItemprice() {
        return itemprice;
    }

    public void setItemprice(String itemprice) {
        this.itemprice = itemprice;
    }

    public String getItemendprice() {
        return itemendprice;
    }

    public void setItemendprice(String itemendprice) {
        this.itemendprice = itemendprice;
    }

    public String getCouponmoney() {
        return couponmoney;
    }

    public void setCouponmoney(String couponmoney) {
        this.couponmoney = couponmoney;
    }

    public String getItemsale() {
        return itemsale;
    }

    public void setItemsale(String itemsale) {
        this.itemsale = itemsale;
    }

    public String getLm() {
        return lm;
    }

    public void setLm(String lm) {
        this.lm = lm;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Returns the list it holds, not a copy, so changes made by the caller are visible in this
     * bean.
     */
    public List<String> getImg_array() {
        return img_array;
    }

    public void setImg_array(List<String> img_array) {
        this.img_array = img_array;
    }

}
