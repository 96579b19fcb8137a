/*
 * Reply bean that adds a single GoodBean, under data, to BaseBean's status and message fields.
 */
package com.zenlemex.zhizhu.bean;

public class ClipBean extends BaseBean {

    private GoodBean data;

    public GoodBean getData() {
        return data;
    }

    public void setData(GoodBean data) {
        this.data = data;
    }

}
