/*
 * Stand-in written for this project: it stands in for GSYVideoPlayer's GSYVideoType (the
 * display-scaling setting). Nothing is rendered here; the chosen show type is only kept.
 */
package com.shuyu.gsyvideoplayer.utils;

public class GSYVideoType {

    private static int sShowType;

    public static void setShowType(int type) {
        sShowType = type;
    }
}
