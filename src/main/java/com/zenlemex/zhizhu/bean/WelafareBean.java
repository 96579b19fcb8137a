/*
 * Holds id, title, money and content strings. money is text, not a number, so arithmetic on it
 * needs parsing, and each field is null until set.
 */
package com.zenlemex.zhizhu.bean;

public class WelafareBean {

    private String id;
    private String title;
    private String money;
    private String content;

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

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

}
