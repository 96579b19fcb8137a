/*
 * Binds VideoModel items to grid cells showing a thumbnail, title, formatted duration and file
 * size, plus a selection checkbox in multi mode. Selection state is VideoBrowseActivity's static
 * mSelectedVideo and maxSelectCount: convert reads them to draw the check mark and enforce the
 * limit, while the onVideoClickListener set by the activity does the actual adding and removing.
 * The activity refreshes the grid through notifyDataSetChanged when the selection changes
 * elsewhere.
 */
package com.talratra.component.pictureselector.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talratra.component.pictureselector.CommonUtil;
import com.talratra.component.pictureselector.R;
import com.talratra.component.pictureselector.VideoBrowseActivity;
import com.talratra.component.pictureselector.bean.VideoModel;
import com.talratra.component.pictureselector.widget.AlertMsgDialog;
import com.talratra.component.pictureselector.widget.ViewHolder;

import java.util.List;

public class VideoGrideAdapter extends CommonAdapter<VideoModel> {

    private onVideoClickListener mListener;
    private boolean isSingle;
    private int diaplayWidth;

    public VideoGrideAdapter(Context context, List<VideoModel> mDatas, int itemLayoutId, boolean isSingle) {
        super(context, mDatas, itemLayoutId);
        this.isSingle = isSingle;
        // Cells are half the display width, e.g. 1080 px gives 540 px squares; the size is applied
        // to the rel_lay container below.
        diaplayWidth = CommonUtil.getDisplayWidth(context) / 2;
    }

    public void setOnPictureClickListener(onVideoClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public void convert(final ViewHolder holder, final VideoModel item) {
        //设置no_pic
        holder.setImageResource(R.id.id_item_image, R.drawable.pictures_no);
        //设置图片
        holder.setImageByUrl(R.id.id_item_image, item.getPath());
        //取得图片
        final ImageView mImageView = holder.getView(R.id.id_item_image);
        //取得图片选择框
        final ImageView mSelect = holder.getView(R.id.id_item_select);
        TextView title = holder.getView(R.id.title);
        TextView duration = holder.getView(R.id.duration);
        TextView size = holder.getView(R.id.size);
        title.setText(item.getTitle());
        // Duration is the millisecond value read from MediaStore and size is in bytes, both
        // formatted for display.
        duration.setText(com.talratra.component.pictureselector.util.CommonUtil.millis2Time(item.getDuration()));
        size.setText(com.talratra.component.pictureselector.util.CommonUtil.formatFileSize(item.getSize()));
        //当单选是隐藏选择框
        if (isSingle) {
            mSelect.setVisibility(View.GONE);
        } else {
            mSelect.setVisibility(View.VISIBLE);
        }
        View rl_lay = holder.getView(R.id.rel_lay);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(diaplayWidth, diaplayWidth);
        rl_lay.setLayoutParams(lp);
        mImageView.setColorFilter(null);
        //设置选择框的点击事件
        mSelect.setOnClickListener(new View.OnClickListener() {
            //已选则取消选择，未选则在未达上限时选中
            @Override
            public void onClick(View v) {
                // Membership is tested by path, so two models with the same path share one check
                // state. The adapter only flips the icon; the path enters or leaves the list only
                // through the listener.
                if (VideoBrowseActivity.mSelectedVideo.contains(item.getPath())) {

                    mSelect.setBackgroundResource(R.drawable.circular_uncheck);
                    if (mListener != null) {
                        mListener.onRemovePicture(item.getPath());
                    }

                } else {
                    // With maxSelectCount at 9 and 9 paths chosen, tapping an unchecked video
                    // shows the alert and the box stays unchecked; the limit is whatever the
                    // latest VideoBrowseActivity launch set.
                    if (VideoBrowseActivity.mSelectedVideo.size() >= VideoBrowseActivity.maxSelectCount) {
                        new AlertMsgDialog(mContext, "你最多只能选择" + VideoBrowseActivity.maxSelectCount + "个视频", "确定", null).show();

                    } else {
                        mSelect.setBackgroundResource(R.drawable.circular_check);
                        if (mListener != null) {
                            mListener.onAddPicture(item.getPath());
                        }

                    }
                }

            }
        });
        // Redrawn on every bind because a recycled cell may now show a different video.
        if (VideoBrowseActivity.mSelectedVideo
                .contains(item.getPath())) {
            mSelect.setBackgroundResource(R.drawable.circular_check);
        } else {
            mSelect.setBackgroundResource(R.drawable.circular_uncheck);
        }
    }

    /**
     * The method names match the picture adapter, but the argument is the video's file path.
     */
    public interface onVideoClickListener {
        public void onAddPicture(String path);

        public void onRemovePicture(String path);
    }
}
