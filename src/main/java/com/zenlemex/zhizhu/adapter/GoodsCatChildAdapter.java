/*
 * Binds child-category tiles whose sizes are fixed in the constructor from the pager width. Each
 * row's lay gets a square of itemSize pixels, and its image a square of imgSize pixels, before
 * GlideUtil loads the picture into it.
 */
package com.zenlemex.zhizhu.adapter;

import android.content.Context;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenlemex.zhizhu.R;
import com.zenlemex.zhizhu.bean.FzBean;
import com.zenlemex.zhizhu.util.CommonUtil;
import com.zenlemex.zhizhu.widget.RadiusImageView;
import com.talratra.sdk.glide.GlideUtil;

import java.util.List;

public class GoodsCatChildAdapter extends BaseQuickAdapter<FzBean, BaseViewHolder> {

    private Context mContext;
    private int itemSize;
    private int imgSize;

    /**
     * The pager width in pixels, minus 56dp of total spacing, is split over three columns, and the
     * image takes 56% of a tile. With pagerWidth 1080 and a dip2px result of 168, itemSize is
     * (1080-168)/3 = 304 and imgSize is (int)(304*0.56) = 170. Integer division and the cast both
     * truncate.
     */
    public GoodsCatChildAdapter(Context mContext, int layoutResId, List data, int pagerWidth) {
        super(layoutResId, data);
        this.mContext = mContext;
        int paddingBetweenItems = CommonUtil.dip2px(mContext, 56);
        itemSize = (pagerWidth - paddingBetweenItems) / 3;
        imgSize = (int) (itemSize * 0.56D);
    }

    @Override
    protected void convert(BaseViewHolder helper, FzBean item) {
        helper.setText(R.id.name, item.getTitle());

        LinearLayout lay = helper.getView(R.id.lay);
        lay.setLayoutParams(new LinearLayout.LayoutParams(itemSize, itemSize));

        RadiusImageView img = helper.getView(R.id.img);
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(imgSize, imgSize);
        img.setLayoutParams(params1);

        GlideUtil.getInstance().load(mContext, item.getPicurl(), helper.getView(R.id.img), false);
    }
}
