/*
 * Holds a list of withdrawal records, each with createtime, credit2 and sh kept as strings. The
 * getters and setters follow JavaBean naming, so a mapper that binds by property name fills only
 * keys spelled exactly like the fields, underscores included.
 */
package com.zenlemex.zhizhu.common;

import java.util.List;

public class CouponDetailBean {


    private List<WithdrawBean> withdrawal_list;

    public List<WithdrawBean> getWithdrawal_list() {
        return withdrawal_list;
    }

    public void setWithdrawal_list(List<WithdrawBean> withdrawal_list) {
        this.withdrawal_list = withdrawal_list;
    }

    /**
     * Nothing is parsed here; times and amounts stay as text, so callers must convert them before
     * doing math or sorting by date.
     */
    public static class WithdrawBean {

        private String createtime;
        private String credit2;
        private String sh;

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
