/*
 * Holds five MenuBean values in separately named fields data1 to data5, each reachable only
 * through its own getter and setter, so code wanting all five must call each pair in turn.
 */
package com.zenlemex.zhizhu.bean;

public class FloatBean {

    /**
     * All five start as null; a getter returns null until its setter has run.
     */
    private MenuBean data1;
    private MenuBean data2;
    private MenuBean data3;
    private MenuBean data4;
    private MenuBean data5;

    public MenuBean getData5() {
        return data5;
    }

    public void setData5(MenuBean data5) {
        this.data5 = data5;
    }

    public MenuBean getData1() {
        return data1;
    }

    public void setData1(MenuBean data1) {
        this.data1 = data1;
    }

    public MenuBean getData2() {
        return data2;
    }

    public void setData2(MenuBean data2) {
        this.data2 = data2;
    }

    public MenuBean getData3() {
        return data3;
    }

    public void setData3(MenuBean data3) {
        this.data3 = data3;
    }

    public MenuBean getData4() {
        return data4;
    }

    public void setData4(MenuBean data4) {
        this.data4 = data4;
    }
}
