/*
 * Binds one GoodBean to a compact card with title, after-coupon price, coupon amount, sales count
 * and picture, and opens DetailActivity with the item's fields on tap. Unlike the larger card it
 * shows no original price, earnings or shop logo, and the intent carries no platform flag.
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
import com.zenlemex.zhizhu.bean.GoodBean;
import com.zenlemex.zhizhu.util.SingleClickListener;
import com.talratra.sdk.glide.GlideUtil;

public class NewSmallAdapter extends BaseQuickAdapter<GoodBean, BaseViewHolder> {
    private Context mContext;

    public NewSmallAdapter(Context mContext, int layoutResId) {
        super(layoutResId);
        this.mContext = mContext;
    }

    @Override
    protected void convert(BaseViewHolder helper, final GoodBean item) {
        SpannableString sp_end = new SpannableString("券后 ¥" + item.getItemendprice());
        // The four-character prefix "券后 ¥" keeps the default size, and size_14 applies from index
        // 4 to the end, which is just the price.
        sp_end.setSpan(new TextAppearanceSpan(mContext, R.style.size_14), 4, sp_end.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        sp_end.setSpan(new TextAppearanceSpan(mContext, R.style.size_14), 4, sp_end.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        helper.setText(R.id.itemtitle, item.getItemtitle())
                .setText(R.id.itemendprice, sp_end)
                .setText(R.id.couponmoney, item.getCouponmoney() + "元券")
                .setText(R.id.itemsale, "已售" + item.getItemsale());
        GlideUtil.getInstance().load(mContext, item.getItempic(), (ImageView) helper.getView(R.id.head),false);

        // setOnClickListener keeps one listener, so each bind replaces the previous handler with
        // one tied to this item.
        helper.getView(R.id.lay).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick() {
                Intent intent = new Intent(mContext, DetailActivity.class);
                intent.putExtra("ID", item.getItemid());
                intent.putExtra("LM", item.getLm());
                intent.putExtra("itemprice", item.getItemprice());
                intent.putExtra("itemendprice", item.getItemendprice());
                intent.putExtra("couponmoney", item.getCouponmoney());
                intent.putExtra("itemsale", item.getItemsale());
                intent.putExtra("itemtitle", item.getItemtitle());
                intent.putExtra("itempic", item.getItempic());
                intent.putExtra("rate", item.getRate());
                mContext.startActivity(intent);
            }
        });
    }


}
