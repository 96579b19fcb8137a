/*
 * Wraps a list of NoticeBean entries under data, which is null until setData is called.
 */
package com.zenlemex.zhizhu.bean;

import java.util.List;

public class NoticeListBean {

    private List<NoticeBean> data;

    public List<NoticeBean> getData() {
        return data;
    }

    public void setData(List<NoticeBean> data) {
        this.data = data;
    }

}
