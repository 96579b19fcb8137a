/*
 * Binds one GoodBean per row of a product list and opens DetailActivity when the row is tapped.
 * Each row gets a title, an after-coupon price, a sales count and estimated earnings, and its
 * picture is loaded through GlideUtil. The flags set at construction (isHot, isSearch, platform,
 * zqtype) are read on every bind and on every tap, so all rows of one adapter instance share the
 * same layout mode and the same platform.
 */
package com.zenlemex.zhizhu.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenlemex.zhizhu.R;
import com.zenlemex.zhizhu.activity.DetailActivity;
import com.zenlemex.zhizhu.bean.GoodBean;
import com.zenlemex.zhizhu.util.CommonUtil;
import com.zenlemex.zhizhu.util.SingleClickListener;
import com.umeng.analytics.MobclickAgent;
import com.talratra.sdk.glide.GlideUtil;

/**
 * Binds a GoodBean row. isHot chooses between the ranked layout with an orange coupon label and
 * the layout with a struck-through original price. platform chooses the shop logo and the platform
 * flag passed to DetailActivity.
 */
public class JGQAdapter extends BaseQuickAdapter<GoodBean, BaseViewHolder> {
    private Context mContext;
    private boolean isHot = false;
    /**
     * Default when a constructor passes no platform. Any value other than "PDD" or "JD" takes the
     * same path as "tb", where the logo comes from the item's own shop type.
     */
    private String platform = "tb";
    private boolean isSearch = false;
    /**
     * Only the exact value "zqtype" turns on the analytics event on tap. Constructors without a
     * type leave it empty.
     */
    private String zqtype = "";


    public JGQAdapter(Context mContext, int layoutResId, boolean isHot) {
        super(layoutResId);
        this.isHot = isHot;
        this.mContext = mContext;
    }

    public JGQAdapter(Context mContext, int layoutResId, boolean isHot, String type) {
        super(layoutResId);
        this.isHot = isHot;
        // A null type is stored as "", so zqtype.equals in the click handler never runs on null.
        this.zqtype = type == null ? "" : type;
        this.mContext = mContext;
    }

    public JGQAdapter(Context mContext, int layoutResId, boolean isHot, boolean isSearch) {
        super(layoutResId);
        this.isHot = isHot;
        this.isSearch = isSearch;
        this.mContext = mContext;
    }

    public JGQAdapter(Context mContext, int layoutResId, boolean isHot, boolean isSearch, String platform) {
        super(layoutResId);
        this.isHot = isHot;
        this.isSearch = isSearch;
        this.mContext = mContext;
        // Stored as given. It must not be null, because both convert and the click handler call
        // platform.equals on it.
        this.platform = platform;
    }

    @Override
    protected void convert(BaseViewHolder helper, final GoodBean item) {
        // "券后¥" is three characters, so the span over 0..3 sizes only the prefix. For example,
        // price "9.9" gives "券后¥9.9", and "9.9" keeps the view's own size.
        SpannableString sp_end = new SpannableString("券后¥" + item.getItemendprice());
        sp_end.setSpan(new TextAppearanceSpan(mContext, R.style.size_9), 0, 3, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        helper.setText(R.id.itemtitle, item.getItemtitle())
                .setText(R.id.itemendprice, sp_end)
                .setText(R.id.itemsale, "已售" + item.getItemsale())
                .setText(R.id.tkmoney, "预估收益 ¥" + item.getTkmoney());
        CommonUtil.setTextBold((TextView) helper.getView(R.id.tkmoney));

        GlideUtil.getInstance().load(mContext, item.getItempic(), (ImageView) helper.getView(R.id.head), false);
        CommonUtil.setTextBold((TextView) helper.getView(R.id.itemtitle));

        if (isHot) {
            helper.setText(R.id.itemprice,
                    item.getCouponmoney() + "元券");
            helper.getView(R.id.itemprice).setBackgroundResource(R.drawable.shape_hot);
            // Layout positions 0 to 3 each get a ranking badge, first through fourth, so the rank
            // follows the row's position and not any field of the item.
            if (helper.getLayoutPosition() == 0) {
                helper.getView(R.id.sorting).setVisibility(View.VISIBLE);
                helper.getView(R.id.sorting).setBackgroundResource(R.drawable.hot_icon_first);
            } else if (helper.getLayoutPosition() == 1) {
                helper.getView(R.id.sorting).setVisibility(View.VISIBLE);
                helper.getView(R.id.sorting).setBackgroundResource(R.drawable.hot_icon_second);
            } else if (helper.getLayoutPosition() == 2) {
                helper.getView(R.id.sorting).setVisibility(View.VISIBLE);
                helper.getView(R.id.sorting).setBackgroundResource(R.drawable.hot_icon_third);
            } else if (helper.getLayoutPosition() == 3) {
                helper.getView(R.id.sorting).setVisibility(View.VISIBLE);
                helper.getView(R.id.sorting).setBackgroundResource(R.drawable.hot_icon_fourth);
            } else {
                // Positions 4 and up hide the badge. Without this, a recycled view that last
                // showed row 0 to 3 would keep its badge.
                helper.getView(R.id.sorting).setVisibility(View.GONE);
            }
            ((TextView) helper.getView(R.id.itemprice)).setTextColor(mContext.getResources().getColor(R.color.orange));
        } else {
            TextView tv = helper.getView(R.id.itemprice);
            tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            // setFlags replaces the paint's whole flag set, so anti-aliasing is passed together
            // with strike-through to keep both.
            tv.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);

            if (isSearch) {
                // A null or empty shop title is written as "", so a recycled row never shows the
                // shop name of a different item.
                if (!TextUtils.isEmpty(item.getShop_title())) {
                    helper.setText(R.id.shop_title, item.getShop_title());
                } else {
                    helper.setText(R.id.shop_title, "");
                }

                if (platform.equals("PDD")) {
                    helper.getView(R.id.shop_logo).setBackgroundResource(R.drawable.logo_pdd);
                } else if (platform.equals("JD")) {
                    helper.getView(R.id.shop_logo).setBackgroundResource(R.drawable.logo_jd);
                } else {
                    // getShoptype must not be null here. "1" selects logo_tm and any other value
                    // selects logo_tb.
                    if (item.getShoptype().equals("1")) {
                        helper.getView(R.id.shop_logo).setBackgroundResource(R.drawable.logo_tm);
                    } else {
                        helper.getView(R.id.shop_logo).setBackgroundResource(R.drawable.logo_tb);
                    }
                }
            }

            helper.setText(R.id.itemprice,
                    "原价¥" + item.getItemprice())
                    .setText(R.id.couponmoney, item.getCouponmoney() + "元券");
        }
        // setOnClickListener keeps a single listener, so each bind replaces the handler left by
        // the row this view showed before.
        helper.getView(R.id.lay).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick() {
                // Logs a Umeng analytics event before opening details, but only for adapters built
                // with type "zqtype".
                if (zqtype.equals("zqtype")) {
                    MobclickAgent.onEvent(mContext, "XN_CZG_COUPON_DETAIL_TIMES");
                }

                // DetailActivity reads the item's fields under these keys. IS_PDD or IS_JD is
                // added only for those two platforms, and neither is added for any other platform
                // value.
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
                if (platform.equals("PDD")) {
                    intent.putExtra("IS_PDD", true);
                } else if (platform.equals("JD")) {
                    intent.putExtra("IS_JD", true);
                }
                mContext.startActivity(intent);
            }
        });
    }


}
