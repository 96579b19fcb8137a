/*
 * Wraps a list of GoodBean items under data, which stays null until set.
 */
package com.zenlemex.zhizhu.bean;

import java.util.List;

public class HomeGoodBean {

    private List<GoodBean> data;

    public List<GoodBean> getData() {
        return data;
    }

    public void setData(List<GoodBean> data) {
        this.data = data;
    }

}
