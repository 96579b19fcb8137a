/*
 * Holds the text fields of one goods item, each kept as a String exactly as set, plus a list of
 * picture strings and a nested wrapper for small images. It extends BaseBean, so it also carries
 * whatever that class declares. Each accessor only reads or writes its own field. Nothing is
 * parsed, checked or derived, and unset fields stay null.
 */
package com.zenlemex.zhizhu.bean;

import java.util.List;

public class GoodBean extends BaseBean {

    private String itemid;
    private String itemtitle;
    private String itempic;
    /**
     * Prices and amounts are Strings here, not numbers, so any arithmetic needs the caller to
     * parse them and to handle null or non-numeric text first.
     */
    private String itemprice;
    private String itemendprice;
    private String couponmoney;
    private String itemsale;
    private String tkmoney;
    private String rate;
    private String lm;
    private String shoptype;
    private String shop_title;
    private String couponurl;
    /**
     * Coupon times are plain Strings; this class enforces no time format on them.
     */
    private String couponstarttime;
    private String couponendtime;
    /**
     * Kept apart from couponendtime: the two setters write separate fields and nothing copies one
     * into the other, so a reader must choose which one it uses.
     */
    private String coupon_end_time;
    private String taokouling;
    private String short_url;
    /**
     * url, url1 and url2 are three independent fields, and setting one leaves the others
     * unchanged.
     */
    private String url;
    private String url1;
    private String url2;
    private String wenan;
    private String videoid;
    /**
     * The list is held by reference: getItempic5 returns the same list object, so changes made
     * through it show up in this bean.
     */
    private List<String> itempic5;
    /**
     * Small images sit one level down, in SmallImagesBean's list, so reading them needs two null
     * checks: one for this field and one for its list.
     */
    private SmallImagesBean small_images;

    public String getItemid() {
        return itemid;
    }

    public void setItemid(String itemid) {
        this.itemid = itemid;
    }

    public String getItemtitle() {
        return itemtitle;
    }

    public void setItemtitle(String itemtitle) {
        this.itemtitle = itemtitle;
    }

    public String getItempic() {
        return itempic;
    }

    public void setItempic(String itempic) {
        this.itempic = itempic;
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

    public String getTkmoney() {
        return tkmoney;
    }

    public void setTkmoney(String tkmoney) {
        this.tkmoney = tkmoney;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public String getLm() {
        return lm;
    }

    public void setLm(String lm) {
        this.lm = lm;
    }

    public String getShoptype() {
        return shoptype;
    }

    public void setShoptype(String shoptype) {
        this.shoptype = shoptype;
    }

    public String getShop_title() {
        return shop_title;
    }

    public void setShop_title(String shop_title) {
        this.shop_title = shop_title;
    }

    public String getCouponurl() {
        return couponurl;
    }

    public void setCouponurl(String couponurl) {
        this.couponurl = couponurl;
    }

    public String getCouponstarttime() {
        return couponstarttime;
    }

    public void setCouponstarttime(String couponstarttime) {
        this.couponstarttime = couponstarttime;
    }

    public String getCouponendtime() {
        return couponendtime;
    }

    public void setCouponendtime(String couponendtime) {
        this.couponendtime = couponendtime;
    }

    public String getCoupon_end_time() {
        return coupon_end_time;
    }

    public void setCoupon_end_time(String coupon_end_time) {
        this.coupon_end_time = coupon_end_time;
    }

    public String getTaokouling() {
        return taokouling;
    }

    public void setTaokouling(String taokouling) {
        this.taokouling = taokouling;
    }

    public String getShort_url() {
        return short_url;
    }

    public void setShort_url(String short_url) {
        this.short_url = short_url;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl1() {
        return url1;
    }

    public void setUrl1(String url1) {
        this.url1 = url1;
    }

    public String getUrl2() {
        return url2;
    }

    public void setUrl2(String url2) {
        this.url2 = url2;
    }

    public String getWenan() {
        return wenan;
    }

    public void setWenan(String wenan) {
        this.wenan = wenan;
    }

    public String getVideoid() {
        return videoid;
    }

    public void setVideoid(String videoid) {
        this.videoid = videoid;
    }

    public List<String> getItempic5() {
        return itempic5;
    }

    public void setItempic5(List<String> itempic5) {
        this.itempic5 = itempic5;
    }

    public SmallImagesBean getSmall_images() {
        return small_images;
    }

    /**
     * Replaces the whole wrapper, and passing null clears the small images.
     */
    public void setSmall_images(SmallImagesBean small_images) {
        this.small_images = small_images;
    }

    /**
     * A wrapper whose only content is a list of strings under the field name string.
     */
    public static class SmallImagesBean {
        private List<String> string;

        public List<String> getString() {
            return string;
        }

        public void setString(List<String> string) {
            this.string = string;
        }
    }

}
