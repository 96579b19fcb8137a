/*
 * Holds a title and a source_type string with a select flag. select starts false, so a new
 * instance reads as unselected until setSelect(true) is called.
 */
package com.zenlemex.zhizhu.bean;

public class SourceType {

    private String title;
    private String source_type;
    private boolean select;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSource_type() {
        return source_type;
    }

    public void setSource_type(String source_type) {
        this.source_type = source_type;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

}
