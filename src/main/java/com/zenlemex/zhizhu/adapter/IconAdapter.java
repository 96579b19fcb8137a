/*
 * Binds menu icons: the title goes into the name view, and picurl is loaded into the head image
 * through GlideUtil with the last argument true.
 */
package com.zenlemex.zhizhu.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenlemex.zhizhu.R;
import com.zenlemex.zhizhu.bean.MenuBean;
import com.talratra.sdk.glide.GlideUtil;

public class IconAdapter extends BaseQuickAdapter<MenuBean, BaseViewHolder> {

    private Context mContext;

    public IconAdapter(Context mContext, int layoutResId) {
        super(layoutResId);
        this.mContext = mContext;
    }

    @Override
    protected void convert(BaseViewHolder helper, MenuBean item) {
        helper.setText(R.id.name, item.getTitle());
        GlideUtil.getInstance().load(mContext, item.getPicurl(), (ImageView) helper.getView(R.id.head), true);
    }
}
