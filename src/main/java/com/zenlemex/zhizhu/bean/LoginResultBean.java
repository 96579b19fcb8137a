/*
 * Wraps four id strings, uid, openid, userid and helpid, inside a DataBean under data.
 */
package com.zenlemex.zhizhu.bean;

public class LoginResultBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * All four ids are independent Strings, and nothing here ties one to another. A caller reading
     * any of them must first check that data itself is not null.
     */
    public static class DataBean {
        private String uid;
        private String openid;
        private String userid;
        private String helpid;

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getOpenid() {
            return openid;
        }

        public void setOpenid(String openid) {
            this.openid = openid;
        }

        public String getUserid() {
            return userid;
        }

        public void setUserid(String userid) {
            this.userid = userid;
        }

        public String getHelpid() {
            return helpid;
        }

        public void setHelpid(String helpid) {
            this.helpid = helpid;
        }
    }

}
