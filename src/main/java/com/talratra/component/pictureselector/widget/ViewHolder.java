/*
 * Reusable row holder for adapter views. A new holder inflates the layout and tags its root with
 * itself; later calls with that root return the same holder with an updated position. Child views
 * are looked up once and then served from a SparseArray cache, and the setters return the holder
 * so calls can be chained.
 */
package com.talratra.component.pictureselector.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talratra.sdk.glide.GlideUtil;

import java.io.File;

public class ViewHolder {

    private final SparseArray<View> mViews;
    private int mPosition;
    private View mConvertView;
    private Context mContext;

    private ViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
        mContext = context;
        this.mPosition = position;
        this.mViews = new SparseArray<>();
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        mConvertView.setTag(this);
    }

    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        // A non-null convertView must come from this class, since its tag is cast to ViewHolder.
        if (null == convertView) {
            return new ViewHolder(context, parent, layoutId, position);
        } else {
            ViewHolder holder = (ViewHolder) convertView.getTag();
            holder.mPosition = position;
            return holder;
        }
    }

    public View getConvertView() {
        return mConvertView;
    }

    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        // An id that is not found stores null, so it is looked up again on the next call.
        if (null == view) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        // Unchecked cast: the caller's target type decides, and a wrong type fails with
        // ClassCastException.
        return (T) view;
    }

    public ViewHolder setText(int viewId, String text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    public ViewHolder setImageResource(int viewId, int resId) {
        ImageView view = getView(viewId);
        view.setImageResource(resId);
        return this;
    }

    public ViewHolder setImageBitmap(int viewId, Bitmap bitmap) {
        ImageView view = getView(viewId);
        view.setImageBitmap(bitmap);
        return this;
    }

    //加载图片/视频文件
    public ViewHolder setImageByUrl(int viewId, String path) {
        // Only the exact suffixes ".mp4" and ".MP4" go to the video loader; ".Mp4" and every other
        // file use the file loader.
        if (path.endsWith(".mp4") || path.endsWith(".MP4")) {
            GlideUtil.getInstance().loadVideo(mContext, new File(path), getView(viewId));
        } else {
            GlideUtil.getInstance().loadFile(mContext, new File(path), getView(viewId), false);
        }
        return this;
    }

    public int getPosition() {
        return mPosition;
    }
}
