/*
 * Holds four strings (all_money, credit2, the_money, yjtype) and a CouponBean list under order,
 * each with a plain getter and setter and no checks.
 */
package com.zenlemex.zhizhu.bean;

import java.util.List;

public class MycouponBean {

    /**
     * These values are kept as Strings; nothing here parses them, so callers must parse them and
     * handle null themselves.
     */
    private String all_money;
    private String credit2;
    private String the_money;
    private List<CouponBean> order;
    private String yjtype;

    public String getAll_money() {
        return all_money;
    }

    public void setAll_money(String all_money) {
        this.all_money = all_money;
    }

    public String getYjtype() {
        return yjtype;
    }

    public void setYjtype(String yjtype) {
        this.yjtype = yjtype;
    }

    public String getCredit2() {
        return credit2;
    }

    public void setCredit2(String credit2) {
        this.credit2 = credit2;
    }

    public String getThe_money() {
        return the_money;
    }

    public void setThe_money(String the_money) {
        this.the_money = the_money;
    }

    public List<CouponBean> getOrder() {
        return order;
    }

    public void setOrder(List<CouponBean> order) {
        this.order = order;
    }


}
