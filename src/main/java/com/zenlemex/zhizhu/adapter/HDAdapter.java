/*
 * Binds banner images and sets each image's height from the screen width. The height is the screen
 * width minus 30dp, divided by 2.40, and the width comes from the layout.
 */
package com.zenlemex.zhizhu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenlemex.zhizhu.R;
import com.zenlemex.zhizhu.bean.HDBean;
import com.zenlemex.zhizhu.util.CommonUtil;
import com.talratra.sdk.glide.GlideUtil;

public class HDAdapter extends BaseQuickAdapter<HDBean, BaseViewHolder> {

    private Context mContext;

    public HDAdapter(Context mContext, int layoutResId) {
        super(layoutResId);
        this.mContext = mContext;
    }

    @Override
    protected void convert(BaseViewHolder helper, HDBean item) {
        GlideUtil.getInstance().load(mContext, item.getPicurl(), (ImageView) helper.getView(R.id.image), true);

        int width = CommonUtil.getScreenWidth(mContext);
        View image = helper.getView(R.id.image);
        ViewGroup.LayoutParams lp = image.getLayoutParams();
        // With a screen width of 1080 and a dip2px result of 90, the height is (1080-90)/2.40 =
        // 412.5, and the cast truncates it to 412.
        lp.height = (int) ((width - CommonUtil.dip2px(mContext, 30)) / 2.40);
        image.setLayoutParams(lp);
    }


}
