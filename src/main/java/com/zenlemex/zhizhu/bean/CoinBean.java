package com.zenlemex.zhizhu.bean;

import java.util.List;

/**
 * Reply bean that adds a money string and a list of DataBean items to BaseBean's status and
 * message fields. Each item's id, title, picture, price, sales and subsidies are also Strings.
 */
public class CoinBean extends BaseBean {

    private String money;
    /**
     * Null until set, so callers must check before iterating. An empty list and null are different
     * states.
     */
    private List<DataBean> data;

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made by the caller show up in this
     * bean.
     */
    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Static nested class, so items can be built on their own, without a CoinBean.
     */
    public static class DataBean {
        private String itemid;
        private String itemtitle;
        private String itempic;
        private String itemprice;
        private String itemsale;
        private String subsidies;

        public String getItemid() {
            return itemid;
        }

        public void setItemid(String itemid) {
            this.itemid = itemid;
        }

        public String getItemtitle() {
            return itemtitle;
        }

        public void setItemtitle(String itemtitle) {
            this.itemtitle = itemtitle;
        }

        public String getItempic() {
            return itempic;
        }

        public void setItempic(String itempic) {
            this.itempic = itempic;
        }

        public String getItemprice() {
            return itemprice;
        }

        public void setItemprice(String itemprice) {
            this.itemprice = itemprice;
        }

        public String getItemsale() {
            return itemsale;
        }

        public void setItemsale(String itemsale) {
            this.itemsale = itemsale;
        }

        public String getSubsidies() {
            return subsidies;
        }

        public void setSubsidies(String subsidies) {
            this.subsidies = subsidies;
        }
    }

}
