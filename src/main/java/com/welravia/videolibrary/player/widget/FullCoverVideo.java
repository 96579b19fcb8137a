/*
 * Video player built on StandardGSYVideoPlayer with its own cover layout, a thumbnail that starts
 * playback when tapped and a sound toggle. The mute flag lives here and is pushed to the shared
 * GSYVideoManager by mute, which runs again after startPlayLogic, startAfterPrepared and
 * onVideoResume so the chosen sound state is set once more at each of those points. The thumbnail
 * stays up until the first surface update; setViewShowState refuses to hide it, so
 * onSurfaceUpdated is the one place here that does.
 */
package com.welravia.videolibrary.player.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.welravia.videolibrary.R;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/**
 * 播放视频
 */

public class FullCoverVideo extends StandardGSYVideoPlayer {

    private ImageView sound;
    private RelativeLayout soundLay;
    /**
     * Starts true, so the first mute call after playback starts leaves the player silent until the
     * user taps the sound toggle.
     */
    private boolean isMute = true;

    public RelativeLayout mCoverImage;

    public FullCoverVideo(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public FullCoverVideo(Context context) {
        super(context);
    }

    public FullCoverVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        mCoverImage = findViewById(R.id.img_zwt);
        // The thumbnail is shown and made tappable only in state -1, the normal state or the error
        // state.
        if (mThumbImageViewLayout != null &&
                (mCurrentState == -1 || mCurrentState == CURRENT_STATE_NORMAL || mCurrentState == CURRENT_STATE_ERROR)) {
            mThumbImageViewLayout.setVisibility(VISIBLE);
            mThumbImageViewLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    startPlayLogic();
                }
            });
        }
        findViewById(R.id.layout_bottom).setVisibility(VISIBLE);
        sound = findViewById(R.id.sound);
        soundLay = findViewById(R.id.sound_lay);
        soundLay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap flips the flag and applies it right away, so two taps bring back the
                // starting muted state.
                isMute = !isMute;
                mute();
            }
        });
    }

    /**
     * 设置静音
     */
    private void mute(){
        ((GSYVideoManager) getGSYVideoManager()).setNeedMute(isMute);
        // The icon follows the flag, so the image always matches what was just sent to the
        // manager.
        if (isMute) {
            sound.setBackgroundResource(R.mipmap.icon_jingyin);
        } else {
            sound.setBackgroundResource(R.mipmap.icon_bofang);
        }
    }

    @Override
    protected void changeUiToCompleteShow() {
        super.changeUiToCompleteShow();
    }

    @Override
    public void startPlayLogic() {
        super.startPlayLogic();
        mute();
    }

    @Override
    public void onVideoPause() {
        super.onVideoPause();
    }

    @Override
    public void onVideoResume(boolean seek) {
        super.onVideoResume(seek);
        mute();
    }

    @Override
    protected void onClickUiToggle() {
        super.onClickUiToggle();
    }

    @Override
    protected void touchDoubleUp() {
        super.touchDoubleUp();
    }

    @Override
    public void startAfterPrepared() {
        super.startAfterPrepared();
        mute();
    }

    @Override
    public int getLayoutId() {
        return R.layout.video_layout_cover;
    }

    @Override
    public void onSurfaceUpdated(Surface surface) {
        super.onSurfaceUpdated(surface);
        // Hides the thumbnail once a surface update arrives, by calling setVisibility directly so
        // the check in setViewShowState does not block it.
        if (mThumbImageViewLayout != null && mThumbImageViewLayout.getVisibility() == VISIBLE) {
            mThumbImageViewLayout.setVisibility(INVISIBLE);
        }
    }

    @Override
    protected void setViewShowState(View v, int visibility) {
        // Any base-class request to hide the thumbnail is dropped, while requests to show it still
        // pass through.
        if (v == mThumbImageViewLayout && visibility != VISIBLE) {
            return;
        }
        super.setViewShowState(v, visibility);
    }

}
