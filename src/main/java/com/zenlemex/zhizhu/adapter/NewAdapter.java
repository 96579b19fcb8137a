/*
 * Binds one GoodBean to a card in a two-column grid and opens DetailActivity on tap. The card
 * shows a struck-through original price, the after-coupon price, coupon, sales and estimated
 * earnings. The row's layout position decides its margins, and isCategory flips which parity gets
 * the wider left margin. In category mode a layout without the icon view gets its picture height
 * set from the screen width instead of a shop logo.
 */
package com.zenlemex.zhizhu.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenlemex.zhizhu.R;
import com.zenlemex.zhizhu.activity.DetailActivity;
import com.zenlemex.zhizhu.bean.GoodBean;
import com.zenlemex.zhizhu.util.CommonUtil;
import com.zenlemex.zhizhu.util.SingleClickListener;
import com.talratra.sdk.glide.GlideUtil;

public class NewAdapter extends BaseQuickAdapter<GoodBean, BaseViewHolder> {
    private Context mContext;
    private boolean isCategory = false;

    public NewAdapter(Context mContext, int layoutResId) {
        super(layoutResId);
        this.mContext = mContext;
    }

    public NewAdapter(Context mContext, int layoutResId, boolean isCategory) {
        super(layoutResId);
        this.mContext = mContext;
        this.isCategory = isCategory;
    }

    @Override
    protected void convert(BaseViewHolder helper, final GoodBean item) {
        TextView itemprice = helper.getView(R.id.itemprice);
        itemprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        // setFlags replaces all paint flags, so anti-aliasing is passed together with
        // strike-through.
        itemprice.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
        // "券后 ¥" is four characters, so the span from 4 to the end sizes only the price. For
        // example, "19.9" gives "券后 ¥19.9" of length 8, and size_15 covers 4..8.
        SpannableString sp_end = new SpannableString("券后 ¥" + item.getItemendprice());
        sp_end.setSpan(new TextAppearanceSpan(mContext, R.style.size_15), 4, sp_end.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        helper.setText(R.id.itemtitle, item.getItemtitle())
                .setText(R.id.itemprice, "原价¥" + item.getItemprice())
                .setText(R.id.itemendprice, sp_end)
                .setText(R.id.couponmoney, item.getCouponmoney() + "元券")
                .setText(R.id.itemsale, "已售" + item.getItemsale())
                .setText(R.id.tkmoney, "预估收益 ¥" + item.getTkmoney());

        GlideUtil.getInstance().load(mContext, item.getItempic(), (ImageView) helper.getView(R.id.head),false);

        RelativeLayout.LayoutParams layParams = (RelativeLayout.LayoutParams) helper.getView(R.id.lay).getLayoutParams();

        if (isCategory) {
            // Adding 2 leaves the parity unchanged: position 0 gives 2 % 2 = 0, and position 3
            // gives 5 % 2 = 1. In category mode even positions get 15 left and 10 right, and odd
            // ones get 0 left and 15 right.
            if ((helper.getLayoutPosition() + 2) % 2 == 0) {
                layParams.leftMargin = CommonUtil.dip2px(mContext, 15);
                layParams.rightMargin = CommonUtil.dip2px(mContext, 10);
            } else {
                layParams.leftMargin = CommonUtil.dip2px(mContext, 0);
                layParams.rightMargin = CommonUtil.dip2px(mContext, 15);
            }
            // A null icon view marks the layout variant without a logo. getShoptype "B" picks
            // logo_tm and anything else picks logo_tb; it must not be null.
            if (helper.getView(R.id.icon) != null) {
                if (item.getShoptype().equals("B")) {
                    helper.getView(R.id.icon).setBackgroundResource(R.drawable.logo_tm);
                } else {
                    helper.getView(R.id.icon).setBackgroundResource(R.drawable.logo_tb);
                }
            } else {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) helper.getView(R.id.head).getLayoutParams();
                // Two columns share the screen width minus dip2px(…, 40). For example, if
                // getScreenWidth gives 1080 and dip2px gives 120, the picture is (1080 − 120) / 2
                // = 480 high.
                layoutParams.height = (CommonUtil.getScreenWidth(mContext) - CommonUtil.dip2px(mContext, 40)) / 2;
                helper.getView(R.id.head).setLayoutParams(layoutParams);
            }
        } else {
            // Outside category mode the parity is reversed: odd positions take 15 left and 10
            // right, and even ones take 0 and 15. Here the icon view must exist in the layout.
            if ((helper.getLayoutPosition() + 2) % 2 != 0) {
                layParams.leftMargin = CommonUtil.dip2px(mContext, 15);
                layParams.rightMargin = CommonUtil.dip2px(mContext, 10);
            } else {
                layParams.leftMargin = CommonUtil.dip2px(mContext, 0);
                layParams.rightMargin = CommonUtil.dip2px(mContext, 15);
            }
            if (item.getShoptype().equals("B")) {
                helper.getView(R.id.icon).setBackgroundResource(R.drawable.logo_tm);
            } else {
                helper.getView(R.id.icon).setBackgroundResource(R.drawable.logo_tb);
            }
        }

        // The margins were changed on the params object itself; setting it back on the view makes
        // the new margins take effect.
        helper.getView(R.id.lay).setLayoutParams(layParams);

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
