/*
 * Wraps a list of FansBean records one level down, under data and then list; either level stays
 * null until set, so a reader checks both before iterating.
 */
package com.zenlemex.zhizhu.bean;

import java.util.List;

public class FansListBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private List<FansBean> list;

        public List<FansBean> getList() {
            return list;
        }

        public void setList(List<FansBean> list) {
            this.list = list;
        }
    }

}
