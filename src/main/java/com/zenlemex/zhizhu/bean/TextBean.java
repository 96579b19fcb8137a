/*
 * Holds one text string, which is null until setText is called.
 */
package com.zenlemex.zhizhu.bean;

public class TextBean {

    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

}
