/*
 * Wraps one MenberBean in a BaseBean subclass, with a getter returning exactly what the setter
 * stored.
 */
package com.zenlemex.zhizhu.bean;

public class MenBean extends BaseBean{
    private MenberBean data;

    public MenberBean getData() {
        return data;
    }

    public void setData(MenberBean data) {
        this.data = data;
    }


}
