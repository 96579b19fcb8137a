/*
 * Stand-in written for this project: it stands in for GSYVideoPlayer's StandardGSYVideoPlayer
 * (a video player view). It decodes nothing: it takes the url from setUp(), inflates the
 * subclass's layout, and shows in a line of text which url it holds and what state it is in.
 * Starting playback reports that this build has no video decoder (the error state, in which the
 * thumb layer offers a new try).
 */
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.GSYVideoManager;

public abstract class StandardGSYVideoPlayer extends FrameLayout {

    /** Not set up yet. */
    public static final int CURRENT_STATE_NONE = -1;
    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_ERROR = 7;

    protected int mCurrentState = CURRENT_STATE_NONE;
    /** Layer under the subclass's layout, shown while nothing plays; a tap on it may start playback. */
    protected RelativeLayout mThumbImageViewLayout;
    protected String mUrl;
    private TextView mStateView;

    public StandardGSYVideoPlayer(Context context, Boolean fullFlag) {
        super(context);
        init(context);
    }

    public StandardGSYVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public abstract int getLayoutId();

    protected void init(Context context) {
        mThumbImageViewLayout = new RelativeLayout(context);
        addView(mThumbImageViewLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        inflate(context, getLayoutId(), this);
        mStateView = new TextView(context);
        mStateView.setTextColor(Color.WHITE);
        mStateView.setBackgroundColor(0x99000000);
        mStateView.setGravity(Gravity.CENTER);
        addView(mStateView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        showState();
    }

    public void setUp(String url, boolean cacheWithPlay, String title) {
        mUrl = url;
        setState(CURRENT_STATE_NORMAL);
    }

    public GSYVideoManager getGSYVideoManager() {
        return GSYVideoManager.instance();
    }

    public void startPlayLogic() {
        GSYVideoManager.instance().setCurrentPlayer(this);
        // No decoder in this build, so preparing the source fails at once.
        setState(CURRENT_STATE_ERROR);
    }

    /** Called once the source is prepared (never here, as nothing is decoded). */
    public void startAfterPrepared() {
        setState(CURRENT_STATE_PLAYING);
    }

    public void onVideoPause() {
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            setState(CURRENT_STATE_PAUSE);
        }
    }

    public void onVideoResume() {
        onVideoResume(true);
    }

    public void onVideoResume(boolean seek) {
        if (mCurrentState == CURRENT_STATE_PAUSE) {
            setState(CURRENT_STATE_PLAYING);
        }
    }

    /** Back to the idle state (GSYVideoManager.releaseAllVideos). */
    public void release() {
        setState(mUrl == null ? CURRENT_STATE_NONE : CURRENT_STATE_NORMAL);
    }

    /** Called when a decoded frame reaches the surface (never here). */
    public void onSurfaceUpdated(Surface surface) {
    }

    /** Playback finished: the thumb layer comes back. */
    protected void changeUiToCompleteShow() {
        setViewShowState(mThumbImageViewLayout, VISIBLE);
    }

    /** A single tap: shows or hides the state line. */
    protected void onClickUiToggle() {
        setViewShowState(mStateView, mStateView.getVisibility() == VISIBLE ? INVISIBLE : VISIBLE);
    }

    /** A double tap: pauses or resumes. */
    protected void touchDoubleUp() {
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            onVideoPause();
        } else {
            onVideoResume(false);
        }
    }

    protected void setViewShowState(View v, int visibility) {
        if (v != null) {
            v.setVisibility(visibility);
        }
    }

    private void setState(int state) {
        mCurrentState = state;
        setViewShowState(mThumbImageViewLayout, state == CURRENT_STATE_PLAYING ? INVISIBLE : VISIBLE);
        showState();
    }

    private void showState() {
        String text;
        switch (mCurrentState) {
            case CURRENT_STATE_NORMAL:
                text = "就绪";
                break;
            case CURRENT_STATE_PLAYING:
                text = "正在播放";
                break;
            case CURRENT_STATE_PAUSE:
                text = "已暂停";
                break;
            case CURRENT_STATE_ERROR:
                text = "无法播放：此版本没有视频解码器";
                break;
            default:
                text = "没有视频";
                break;
        }
        mStateView.setText(mUrl == null ? text : text + "\n" + mUrl);
    }
}
