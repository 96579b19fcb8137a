/*
 * Wraps only a CouponBean list under order, the same field name and type MycouponBean uses,
 * without its string fields.
 */
package com.zenlemex.zhizhu.bean;

import java.util.List;

public class OrderList2Bean {
    private List<CouponBean> order;

    public List<CouponBean> getOrder() {
        return order;
    }

    public void setOrder(List<CouponBean> order) {
        this.order = order;
    }
}
