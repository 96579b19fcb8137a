/*
 * Holds money records in two levels: a list of DataBean groups, each with a money string, a time
 * string and a list of ListBean entries. Each entry again carries its own money string and two
 * time strings.
 */
package com.zenlemex.zhizhu.bean;

import java.util.List;

public class SyDetailBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * The group's money is its own stored String. Nothing here sums the entries' money values,
         * so the two can disagree if they are set separately.
         */
        private String money;
        private String time;
        /**
         * Null until setList, so callers iterating entries check it as well as the outer data
         * list.
         */
        private List<ListBean> list;

        public String getMoney() {
            return money;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * One entry: title, money, jl, createtime and jstime, all Strings with no date or number
         * format checked.
         */
        public static class ListBean {
            private String title;
            private String money;
            private String jl;
            private String createtime;
            private String jstime;

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getMoney() {
                return money;
            }

            public void setMoney(String money) {
                this.money = money;
            }

            public String getJl() {
                return jl;
            }

            public void setJl(String jl) {
                this.jl = jl;
            }

            public String getCreatetime() {
                return createtime;
            }

            public void setCreatetime(String createtime) {
                this.createtime = createtime;
            }

            public String getJstime() {
                return jstime;
            }

            public void setJstime(String jstime) {
                this.jstime = jstime;
            }
        }
    }

}
