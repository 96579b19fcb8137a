/*
 * Binds one LookBean entry to a grid cell and opens DetailActivity with the entry's fields on tap.
 * The cell shows the after-coupon price and coupon amount over a picture. Extras use the same keys
 * as the other product adapters, but the id comes from getGoodsid, the title from getTitle and the
 * picture from getPicurl, with LM fixed to "1". The entry's own type, not an adapter flag, picks
 * the platform extra.
 */
package com.zenlemex.zhizhu.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenlemex.zhizhu.R;
import com.zenlemex.zhizhu.activity.DetailActivity;
import com.zenlemex.zhizhu.bean.LookBean;
import com.zenlemex.zhizhu.util.SingleClickListener;
import com.talratra.sdk.glide.GlideUtil;

public class LookAdapter extends BaseQuickAdapter<LookBean.LookDataBeanX.LookDataBean, BaseViewHolder> {
    private Context mContext;


    public LookAdapter(Context mContext, int layoutResId) {
        super(layoutResId);
        this.mContext = mContext;
    }


    @Override
    protected void convert(BaseViewHolder helper, final LookBean.LookDataBeanX.LookDataBean item) {
        SpannableString sp_end = new SpannableString("券后¥" + item.getItemendprice());
        // The span over 0..3 covers exactly "券后¥", so only the prefix takes size_9.
        sp_end.setSpan(new TextAppearanceSpan(mContext, R.style.size_9), 0, 3, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        helper.setText(R.id.itemendprice, sp_end)
                .setText(R.id.couponmoney,item.getCouponmoney() + "元券");
        GlideUtil.getInstance().load(mContext, item.getPicurl(), (ImageView) helper.getView(R.id.head),true);

        helper.getView(R.id.lay).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick() {
                Intent intent = new Intent(mContext, DetailActivity.class);
                intent.putExtra("ID",item.getGoodsid());
                intent.putExtra("LM", "1");
                intent.putExtra("itemprice", item.getItemprice());
                intent.putExtra("itemendprice", item.getItemendprice());
                intent.putExtra("couponmoney", item.getCouponmoney());
                intent.putExtra("itemsale", item.getItemsale());
                intent.putExtra("itemtitle", item.getTitle());
                intent.putExtra("itempic", item.getPicurl());
                intent.putExtra("rate", item.getRate());
                // Types are compared in lowercase ("pdd", "jd"), and getType must not be null. The
                // two values exclude each other, so at most one flag is added, and any other type
                // adds neither.
                if (item.getType().equals("pdd")){
                    intent.putExtra("IS_PDD", true);
                }
                if (item.getType().equals("jd")){
                    intent.putExtra("IS_JD", true);
                }
                mContext.startActivity(intent);
            }
        });
    }


}
