/*
 * A tree node with id, title and pic strings, whose data list holds child Menu3Bean nodes of the
 * same shape, so menus nest to any depth. A leaf leaves data null.
 */
package com.zenlemex.zhizhu.bean;

import java.util.List;

public class Menu3Bean {

    private String id;
    private String title;
    private String pic;
    private List<Menu3Bean> data;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public List<Menu3Bean> getData() {
        return data;
    }

    public void setData(List<Menu3Bean> data) {
        this.data = data;
    }

}
