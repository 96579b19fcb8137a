/*
 * Gathers many independent values into one holder: four strings (pid, lm, rate, dluid), lists of
 * LbadBean, FzBean, GoodBean, CenterBean and NewUserBean, and five MenuBean lists. Every accessor
 * only stores or returns a field, so no value is validated, copied or derived, and a getter
 * returns null until its setter runs. No field depends on another here, so setters can be called
 * in any order.
 */
package com.zenlemex.zhizhu.bean;

import java.util.List;

public class IndexBean {
    private String pid;
    private String  lm;
    /**
     * Held as a String; nothing here parses it, so a caller needing a number must parse it and
     * handle null or non-numeric text.
     */
    private String  rate;
    private String  dluid;
    private List<LbadBean>lbad;
    private List<FzBean>fzlist;
    private List<GoodBean>tjlist;
    /**
     * The accessors getTpye_list and setTpye_list reuse this exact field name, so renaming it
     * means renaming all three together.
     */
    private List<CenterBean> tpye_list;
    /**
     * The five MenuBean lists, menu_list0 to menu_list4, sit in separate fields rather than one
     * indexed list, so a caller picking one by number has to switch between the five getters.
     */
    private List<MenuBean>menu_list0;
    private List<MenuBean>menu_list1;
    private List<MenuBean>menu_list2;
    private List<MenuBean>menu_list3;
    private List<MenuBean>menu_list4;
    private List<NewUserBean>newuserlist;

    public List<NewUserBean> getNewuserlist() {
        return newuserlist;
    }

    public void setNewuserlist(List<NewUserBean> newuserlist) {
        this.newuserlist = newuserlist;
    }

    public List<MenuBean> getMenu_list3() {
        return menu_list3;
    }

    public void setMenu_list3(List<MenuBean> menu_list3) {
        this.menu_list3 = menu_list3;
    }

    public List<MenuBean> getMenu_list4() {
        return menu_list4;
    }

    public void setMenu_list4(List<MenuBean> menu_list4) {
        this.menu_list4 = menu_list4;
    }

    public List<MenuBean> getMenu_list0() {
        return menu_list0;
    }

    public void setMenu_list0(List<MenuBean> menu_list0) {
        this.menu_list0 = menu_list0;
    }

    public List<MenuBean> getMenu_list1() {
        return menu_list1;
    }

    public void setMenu_list1(List<MenuBean> menu_list1) {
        this.menu_list1 = menu_list1;
    }

    public List<MenuBean> getMenu_list2() {
        return menu_list2;
    }

    public void setMenu_list2(List<MenuBean> menu_list2) {
        this.menu_list2 = menu_list2;
    }

    public List<CenterBean> getTpye_list() {
        return tpye_list;
    }

    public void setTpye_list(List<CenterBean> tpye_list) {
        this.tpye_list = tpye_list;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getLm() {
        return lm;
    }

    public void setLm(String lm) {
        this.lm = lm;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public String getDluid() {
        return dluid;
    }

    public void setDluid(String dluid) {
        this.dluid = dluid;
    }

    public List<LbadBean> getLbad() {
        return lbad;
    }

    public void setLbad(List<LbadBean> lbad) {
        this.lbad = lbad;
    }

    public List<FzBean> getFzlist() {
        return fzlist;
    }

    public void setFzlist(List<FzBean> fzlist) {
        this.fzlist = fzlist;
    }

    public List<GoodBean> getTjlist() {
        return tjlist;
    }

    public void setTjlist(List<GoodBean> tjlist) {
        this.tjlist = tjlist;
    }


}
