/*
 * Binds one Menu3Bean to a cell showing its picture, loaded through GlideUtil, and its title.
 */
package com.zenlemex.zhizhu.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenlemex.zhizhu.R;
import com.zenlemex.zhizhu.bean.Menu3Bean;
import com.talratra.sdk.glide.GlideUtil;

public class Menu3Adapter extends BaseQuickAdapter<Menu3Bean, BaseViewHolder> {
    private Context mContext;

    public Menu3Adapter(Context mContext, int layoutResId) {
        super(layoutResId);
        this.mContext = mContext;
    }

    @Override
    protected void convert(BaseViewHolder helper, Menu3Bean item) {

        GlideUtil.getInstance().load(mContext, item.getPic(), (ImageView) helper.getView(R.id.pic),false);

        helper.setText(R.id.name, item.getTitle());

    }

}
