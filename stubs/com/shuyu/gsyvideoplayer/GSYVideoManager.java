/*
 * Stand-in written for this project: it stands in for GSYVideoPlayer's GSYVideoManager (the
 * shared player engine). There is no video decoding here; it keeps the mute choice and the player
 * that last started, so releaseAllVideos() can put that player back to its idle state.
 */
package com.shuyu.gsyvideoplayer;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public class GSYVideoManager {

    private static GSYVideoManager sInstance;

    private boolean mNeedMute;
    private StandardGSYVideoPlayer mCurrentPlayer;

    public static synchronized GSYVideoManager instance() {
        if (sInstance == null) {
            sInstance = new GSYVideoManager();
        }
        return sInstance;
    }

    /** Records the mute choice; with no sound output here there is nothing else to mute. */
    public void setNeedMute(boolean needMute) {
        mNeedMute = needMute;
    }

    /** Called by the player that starts, so releaseAllVideos() reaches it. */
    public void setCurrentPlayer(StandardGSYVideoPlayer player) {
        mCurrentPlayer = player;
    }

    /** Releases the player that last started: it goes back to its idle state. */
    public static void releaseAllVideos() {
        GSYVideoManager manager = instance();
        if (manager.mCurrentPlayer != null) {
            manager.mCurrentPlayer.release();
            manager.mCurrentPlayer = null;
        }
    }
}
