/*
 * Wraps one instance of a nested DataBean that carries ten String fields, with plain accessors at
 * both levels and no checks or conversions. A caller reads the values by calling getData and then
 * the nested getters, so a null from getData, as happens before setData runs, must be checked
 * first.
 */
package com.zenlemex.zhizhu.bean;

public class SYBean {
    /**
     * Typed as SYBean.DataBean, not the top-level DataBean with ads and categories; the two are
     * unrelated types, so an instance of one cannot be passed to setData.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * This static nested class shadows com.zenlemex.zhizhu.bean.DataBean inside SYBean, so code here
     * gets this one. Outside code must write SYBean.DataBean to reach it. Being static, it can be
     * created without an SYBean instance.
     */
    public static class DataBean {

        /**
         * All ten values are Strings; nothing here converts them, so numeric use needs parsing by
         * the caller, with null for any field whose setter never ran.
         */
        private String alldfygorder;
        private String tdforder;
        private String tdfygorder;
        private String ydforder;
        private String ydfygorder;
        private String sydforder;
        private String sydfygorder;
        /**
         * all_money, credit2 and the_money repeat the names and String type used in MycouponBean,
         * but the two classes share no code, so each must be filled separately.
         */
        private String all_money;
        private String credit2;
        private String the_money;

        public String getThe_money() {
            return the_money;
        }

        public void setThe_money(String the_money) {
            this.the_money = the_money;
        }

        public String getAll_money() {
            return all_money;
        }

        public void setAll_money(String all_money) {
            this.all_money = all_money;
        }

        public String getCredit2() {
            return credit2;
        }

        public void setCredit2(String credit2) {
            this.credit2 = credit2;
        }

        public String getAlldfygorder() {
            return alldfygorder;
        }

        public void setAlldfygorder(String alldfygorder) {
            this.alldfygorder = alldfygorder;
        }

        public String getTdforder() {
            return tdforder;
        }

        public void setTdforder(String tdforder) {
            this.tdforder = tdforder;
        }

        public String getTdfygorder() {
            return tdfygorder;
        }

        public void setTdfygorder(String tdfygorder) {
            this.tdfygorder = tdfygorder;
        }

        public String getYdforder() {
            return ydforder;
        }

        public void setYdforder(String ydforder) {
            this.ydforder = ydforder;
        }

        public String getYdfygorder() {
            return ydfygorder;
        }

        public void setYdfygorder(String ydfygorder) {
            this.ydfygorder = ydfygorder;
        }

        public String getSydforder() {
            return sydforder;
        }

        public void setSydforder(String sydforder) {
            this.sydforder = sydforder;
        }

        public String getSydfygorder() {
            return sydfygorder;
        }

        public void setSydfygorder(String sydfygorder) {
            this.sydfygorder = sydfygorder;
        }
    }
}
