/*
 * Plays one video whose address is built from the VIDEO_ID argument. initView prepares the player,
 * starts a background thread to take a frame from the same URL for the cover, starts playback and
 * mutes it through the player's manager. The pause and resume lifecycle calls are passed on to the
 * player, and onDestroy releases every video held by the shared manager.
 */
package com.zenlemex.zhizhu.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.view.View;

import com.welravia.videolibrary.player.widget.FullCoverVideo;
import com.zenlemex.zhizhu.R;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.player.IjkPlayerManager;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;

import java.util.HashMap;

public class VideoFragment extends BaseFragment {



    private FullCoverVideo mCurrentVideoPlayer;

    /**
     * Set from the VIDEO_ID argument and placed into the URL path just before the .mp4 suffix.
     */
    private String id = "";

    @Override
    public void getParameters() {
        super.getParameters();
        id = this.getArguments().getString("VIDEO_ID");
    }

    @Override
    public int getRootViewId() {
        return R.layout.fragment_video;
    }

    @Override
    public void initView(View view) {
        // getParameters must have run first, or the empty default id is used in the URL.
        String url = "http://cloud.video.taobao.com/play/u/1/p/1/e/6/t/1/"+id+".mp4";
        mCurrentVideoPlayer = (FullCoverVideo) view.findViewById(R.id.video_view);
        mCurrentVideoPlayer.setUp(url, true, "");
        // The cover frame is fetched in parallel with playback rather than before it.
        getBitmapFormUrl(url);
        //设置播放显示的格式
        GSYVideoType.setShowType(4);
        // silent log level
        IjkPlayerManager.setLogLevel(8);
        // Mute is set on the manager after playback starts.
        playVideo();
        ((GSYVideoManager) mCurrentVideoPlayer.getGSYVideoManager()).setNeedMute(true);
    }

    @Override
    public void initData() {

    }



    /**
     * Frame extraction from a network URL blocks, so it runs off the UI thread. The bitmap stays
     * null if the source is rejected or cannot be read.
     */
    public void getBitmapFormUrl(final String url) {
        new Thread() {
            public void run() {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                Bitmap bitmap = null;
                try {
                    // From Ice Cream Sandwich on, the overload with a header map is used, here
                    // with empty headers; older versions use the URL-only overload.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        retriever.setDataSource(url, new HashMap<String, String>());
                    } else {
                        retriever.setDataSource(url);
                    }
                    bitmap = retriever.getFrameAtTime();
                } catch (RuntimeException ex) {
                    ex.printStackTrace();
                } finally {
                    // Release runs in finally, so the retriever is freed on failure too; its own
                    // errors are only printed.
                    try {
                        retriever.release();
                    } catch (IllegalArgumentException | java.io.IOException ex) {
                        ex.printStackTrace();
                    }
                }

                // A final copy of the result is needed so the UI-thread Runnable can capture it.
                final Bitmap frame = bitmap;
                try {
                    // If the fragment has been detached by the time the frame is ready,
                    // getActivity() returns null and the exception is swallowed, so no cover is
                    // set.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mCurrentVideoPlayer.mCoverImage.setBackground(new BitmapDrawable(getResources(), frame));
                        }
                    });

                } catch (Exception e) {
                }

            }

        }.start();
    }



    private void playVideo() {
        mCurrentVideoPlayer.startPlayLogic();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (null != mCurrentVideoPlayer){
            mCurrentVideoPlayer.onVideoPause();
        }
    }


    /**
     * Lets a host pause the player outside the lifecycle; it does nothing before initView has
     * found the player.
     */
    public void onVideoPause() {
       if (null != mCurrentVideoPlayer){
            mCurrentVideoPlayer.onVideoPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (null != mCurrentVideoPlayer){
            mCurrentVideoPlayer.onVideoResume();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases all videos held by the shared manager, not only this fragment's player.
        GSYVideoManager.releaseAllVideos();
    }

}
