/*
 * Wraps sclist, a list of SclistBean entries. Each entry holds a goods id, title, picture URL, two
 * prices, coupon money, sale count, rate and type, all as Strings. The class does not extend
 * BaseBean, so it carries no status or message fields.
 */
package com.zenlemex.zhizhu.bean;

import java.util.List;

public class CollectBean {

    /**
     * Null until set; callers should treat null and an empty list separately before iterating.
     */
    private List<SclistBean> sclist;

    /**
     * Returns the stored list reference, so changes made by the caller change this bean's
     * contents.
     */
    public List<SclistBean> getSclist() {
        return sclist;
    }

    public void setSclist(List<SclistBean> sclist) {
        this.sclist = sclist;
    }

    public static class SclistBean {
        private String goodsid;
        private String title;
        private String picurl;
        /**
         * itemprice and itemendprice are independent strings; nothing here derives one from the
         * other or checks their order.
         */
        private String itemprice;
        private String itemendprice;
        private String couponmoney;
        private String itemsale;
        private String rate;
        /**
         * A free-form String; no set of allowed values is enforced here.
         */
        private String type;

        public String getGoodsid() {
            return goodsid;
        }

        public void setGoodsid(String goodsid) {
            this.goodsid = goodsid;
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

        public String getRate() {
            return rate;
        }

        public void setRate(String rate) {
            this.rate = rate;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }

}
