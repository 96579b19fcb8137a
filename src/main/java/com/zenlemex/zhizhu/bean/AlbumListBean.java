/*
 * Holds a list of PhotoListBean values alongside whatever BaseBean carries, exposed through a
 * plain getter and setter.
 */
package com.zenlemex.zhizhu.bean;

import java.util.List;

public class AlbumListBean extends BaseBean {

    private List<PhotoListBean> data;

    public List<PhotoListBean> getData() {
        return data;
    }

    public void setData(List<PhotoListBean> data) {
        this.data = data;
    }

}
