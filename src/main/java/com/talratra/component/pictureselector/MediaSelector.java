/*
 * Starts a picture or video picking screen and hands the chosen paths back to a listener. Each
 * constructor registers a local broadcast receiver for the selection action before show() launches
 * the screen, so the result arrives however that screen closes. show() picks the screen from type
 * and passes the count limit and single-choice flag as extras. The receiver turns the returned
 * list into onSelect or onCancel, then clears the browse screens' shared static selections.
 */
package com.talratra.component.pictureselector;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import java.util.List;

/**
 * 选择图片或视频
 */
public class MediaSelector {

    public static final int SELECT_PICTURE = 1;
    public static final int SELECT_VIDEO = 2;
    private List<String> selectList;

    public MediaSelector(Context context, int type, int maxCount, boolean single, onPictureSelectListener listener) {
        mContext = context;
        mListener = listener;
        isSingle = single;
        this.type = type;
        // A maxCount of zero or less leaves the field at -1, which PhotoBrowseActivity reads as
        // its default; for example maxCount 0 sends MAX_COUNT -1 and gives a limit of 9.
        if (maxCount > 0) {
            this.maxCount = maxCount;
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.talratra.component.pictureselector.selectimage");
        reciver = new PictureSelectorReciver();
        LocalBroadcastManager.getInstance(mContext).registerReceiver(reciver, intentFilter);
    }

    /**
     * Keeps the field defaults: picture type, no count limit (-1) and multi-choice.
     */
    public MediaSelector(Context context, onPictureSelectListener listener) {
        mContext = context;
        mListener = listener;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.talratra.component.pictureselector.selectimage");
        reciver = new PictureSelectorReciver();
        LocalBroadcastManager.getInstance(mContext).registerReceiver(reciver, intentFilter);
    }

    private PictureSelectorReciver reciver;
    private int maxCount = -1;
    private boolean isSingle;
    private int type = SELECT_PICTURE;

    public void show() {
        Intent intent = null;
        switch (type) {
            case SELECT_PICTURE:
                intent = new Intent(mContext, PhotoBrowseActivity.class);
                break;
            case SELECT_VIDEO:
                intent = new Intent(mContext, VideoBrowseActivity.class);
                break;

            // An unknown type shows a toast and launches nothing.
            default:
                Toast.makeText(mContext, "类型错误", Toast.LENGTH_SHORT).show();
                return;
        }
        intent.putExtra("MAX_COUNT", maxCount);
        intent.putExtra("IS_SINGLE", isSingle);
        mContext.startActivity(intent);
    }

    /**
     * 监听图片和视频选择的回调
     */
    public interface onPictureSelectListener {
        void onSelect(List<String> paths);

        void onCancel();
    }

    private onPictureSelectListener mListener;
    private Context mContext;

    class PictureSelectorReciver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            selectList = intent.getStringArrayListExtra("select_image");
            if (mListener != null) {
                // An empty list, as sent when the user cancels or backs out, is reported as
                // onCancel rather than onSelect.
                if (selectList.size() > 0) {
                    mListener.onSelect(selectList);
                } else {
                    mListener.onCancel();
                }
            }
            // The sender put a copy of its picks in the intent, so clearing the shared static
            // selections here resets the browse screens without emptying the list the listener was
            // given.
            if (PhotoBrowseActivity.mSelectedImage != null) {
                PhotoBrowseActivity.mSelectedImage.clear();
            }
            if (VideoBrowseActivity.mSelectedVideo != null) {
                VideoBrowseActivity.mSelectedVideo.clear();
            }
            // Unregistering here means this receiver handles one result only.
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(reciver);
        }
    }
}
