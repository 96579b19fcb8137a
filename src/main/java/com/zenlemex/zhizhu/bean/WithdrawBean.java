/*
 * Holds a list of its nested WithdrawalListBean, each carrying five Strings (id, createtime, sh,
 * credit2, dresult) with plain accessors.
 */
package com.zenlemex.zhizhu.bean;

import java.util.List;

public class WithdrawBean {
    /**
     * Stored and returned by reference, so adding to the list from getWithdrawal_list changes this
     * bean's contents; it is null until set.
     */
    private List<WithdrawalListBean> withdrawal_list;

    public List<WithdrawalListBean> getWithdrawal_list() {
        return withdrawal_list;
    }

    public void setWithdrawal_list(List<WithdrawalListBean> withdrawal_list) {
        this.withdrawal_list = withdrawal_list;
    }

    /**
     * Static, so entries can be built without a WithdrawBean; outside code names it
     * WithdrawBean.WithdrawalListBean.
     */
    public static class WithdrawalListBean {
        private String id;
        /**
         * Kept as a String, not a date type; nothing here parses or validates it.
         */
        private String createtime;
        private String sh;
        private String credit2;
        private String  dresult;

        public String getDresult() {
            return dresult;
        }

        public void setDresult(String dresult) {
            this.dresult = dresult;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getCreatetime() {
            return createtime;
        }

        public void setCreatetime(String createtime) {
            this.createtime = createtime;
        }

        public String getSh() {
            return sh;
        }

        public void setSh(String sh) {
            this.sh = sh;
        }

        public String getCredit2() {
            return credit2;
        }

        public void setCredit2(String credit2) {
            this.credit2 = credit2;
        }
    }
}
