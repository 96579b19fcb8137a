/*
 * Binds one CostBean per row: it loads the thumbnail into the head image through GlideUtil and
 * sets the title, excerpt and create time exactly as returned, with no formatting.
 */
package com.zenlemex.zhizhu.adapter;

import android.app.Activity;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenlemex.zhizhu.R;
import com.zenlemex.zhizhu.bean.CostBean;
import com.talratra.sdk.glide.GlideUtil;

public class CostAdapter extends BaseQuickAdapter<CostBean, BaseViewHolder> {

    /**
     * Activity passed to GlideUtil as the load context.
     */
    private Activity mContext;

    public CostAdapter(Activity mContext, int layoutResId) {
        super(layoutResId);
        this.mContext = mContext;
    }

    @Override
    protected void convert(BaseViewHolder helper, CostBean item) {
        GlideUtil.getInstance().load(mContext, item.getThumbnail(), (ImageView) helper.getView(R.id.head), true);
        helper.setText(R.id.title, item.getPost_title())
                .setText(R.id.content, item.getPost_excerpt())
                .setText(R.id.time, item.getCreate_time());
    }
}
