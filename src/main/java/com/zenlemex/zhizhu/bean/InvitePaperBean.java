/*
 * Holds yaoqingma and url strings plus a list of DataBean entries, each of which wraps a single
 * pic string.
 */
package com.zenlemex.zhizhu.bean;

import java.util.List;

public class InvitePaperBean {

    private String yaoqingma;
    private String url;
    /**
     * A list of wrappers rather than plain strings: each pic is read as getData().get(i).getPic(),
     * and both the list and any pic may be null.
     */
    private List<DataBean> data;

    public String getYaoqingma() {
        return yaoqingma;
    }

    public void setYaoqingma(String yaoqingma) {
        this.yaoqingma = yaoqingma;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private String pic;

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }
    }

}
