/*
 * Binds each HomeTopicBean row by loading its thumbURL into the image view through GlideUtil. The
 * last argument is false here, while the avatar loads in the other adapters pass true.
 */
package com.zenlemex.zhizhu.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenlemex.zhizhu.R;
import com.zenlemex.zhizhu.bean.HomeTopicBean;
import com.talratra.sdk.glide.GlideUtil;

public class HomeImageAdapter extends BaseQuickAdapter<HomeTopicBean, BaseViewHolder> {

    private Context mContext;

    public HomeImageAdapter(Context mContext, int layoutResId) {
        super(layoutResId);
        this.mContext = mContext;
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeTopicBean item) {

        GlideUtil.getInstance().load(mContext, item.getThumbURL(), (ImageView) helper.getView(R.id.image), false);


    }
}
