/*
 * Groups three lists, of ADSBean, CategoryBean and HomeTopicBean, in one holder with plain
 * accessors; nothing is checked or copied, so each getter returns the exact list last set, or null
 * if none was.
 */
package com.zenlemex.zhizhu.bean;

import java.util.List;

public class DataBean {
    private List<ADSBean> ads;
    private List<CategoryBean> categories;
    private List<HomeTopicBean> home_topics;

    public List<ADSBean> getAds() {
        return ads;
    }

    public void setAds(List<ADSBean> ads) {
        this.ads = ads;
    }

    public List<CategoryBean> getCategories() {
        return categories;
    }

    public void setCategories(List<CategoryBean> categories) {
        this.categories = categories;
    }

    public List<HomeTopicBean> getHome_topics() {
        return home_topics;
    }

    public void setHome_topics(List<HomeTopicBean> home_topics) {
        this.home_topics = home_topics;
    }

}
