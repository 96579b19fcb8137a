/*
 * Holds an id and title pair. The nested TypeBean holds pic, title and subtitle. TypeBean is
 * static, so it can be created without a CenterBean and keeps no link to one. CenterBean has no
 * field of that type.
 */
package com.zenlemex.zhizhu.bean;

public class CenterBean {

    private String id;
    private String title;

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

    /**
     * Its title field is separate from the outer title; setting one leaves the other unchanged.
     */
    public static class TypeBean {
        private String pic;
        private String title;
        private String subtitle;

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public void setSubtitle(String subtitle) {
            this.subtitle = subtitle;
        }
    }

}
