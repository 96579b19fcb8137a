/*
 * Holds material and title strings, each set and read on its own with no checks.
 */
package com.zenlemex.zhizhu.bean;

public class MaterialBean {

    private String material;
    private String title;

    public String getMaterial() {
        return material;
    }

    public void setMaterial(String material) {
        this.material = material;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
