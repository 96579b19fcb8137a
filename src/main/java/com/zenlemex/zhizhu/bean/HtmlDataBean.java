/*
 * Carries one pcDescContent string nested inside a DataBean under data, so reading it means
 * checking data for null first.
 */
package com.zenlemex.zhizhu.bean;

public class HtmlDataBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String pcDescContent;

        public String getPcDescContent() {
            return pcDescContent;
        }

        public void setPcDescContent(String pcDescContent) {
            this.pcDescContent = pcDescContent;
        }
    }

}
