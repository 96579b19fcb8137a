/*
 * Binds one image URL string per row. CommendAdapter2 uses it for the nested horizontal list of an
 * item's images, and each URL is loaded through GlideUtil with the last argument false.
 */
package com.zenlemex.zhizhu.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenlemex.zhizhu.R;
import com.talratra.sdk.glide.GlideUtil;

public class ImageAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    private Context mContext;

    public ImageAdapter(Context mContext, int layoutResId) {
        super(layoutResId);
        this.mContext = mContext;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {

        GlideUtil.getInstance().load(mContext, item, (ImageView) helper.getView(R.id.image), false);

    }
}
