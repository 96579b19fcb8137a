/*
 * Stand-in written for this project: it stands in for GSYVideoPlayer's IjkPlayerManager (the
 * ijkplayer engine). No native player exists here; the log level is only kept.
 */
package com.shuyu.gsyvideoplayer.player;

public class IjkPlayerManager {

    private static int sLogLevel;

    public static void setLogLevel(int logLevel) {
        sLogLevel = logLevel;
    }
}
