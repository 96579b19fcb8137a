/*
 * Wraps a single list of HDBean; getData returns the stored list itself, or null if it was never
 * set.
 */
package com.zenlemex.zhizhu.bean;

import java.util.List;

public class HDListBean {
    private List<HDBean>data;

    public List<HDBean> getData() {
        return data;
    }

    public void setData(List<HDBean> data) {
        this.data = data;
    }
}
