/*
 * Binds product beans into list rows showing the post-coupon price, title, sales count, estimated
 * earnings and thumbnail, and opens DetailActivity with the item's fields when the row is tapped.
 * The isHot flag, fixed at construction, chooses between two layouts for the price area. Hot mode
 * puts the coupon amount in the price slot with an orange hot badge and rank icons for the first
 * four positions. Normal mode shows the original price and a separate coupon label.
 */
package com.zenlemex.zhizhu.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenlemex.zhizhu.R;
import com.zenlemex.zhizhu.activity.DetailActivity;
import com.zenlemex.zhizhu.bean.CategoryJGQBean;
import com.zenlemex.zhizhu.util.CommonUtil;
import com.zenlemex.zhizhu.util.SingleClickListener;
import com.talratra.sdk.glide.GlideUtil;

public class CategoryJGQAdapter extends BaseQuickAdapter<CategoryJGQBean, BaseViewHolder> {

    private Context mContext;
    /**
     * Set once in the constructor and read on every bind, so one adapter instance never mixes hot
     * and normal rows.
     */
    private boolean isHot = false;

    public CategoryJGQAdapter(Context context, int layout, boolean isHot) {
        super(layout);
        this.isHot = isHot;
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, final CategoryJGQBean item) {
        SpannableString text = new SpannableString("券后¥" + item.getQuanhou_jiage());
        // The span covers indexes 0 to 3, the three-character prefix "券后¥", so only the prefix is
        // shrunk; for a price of "9.9" the text "券后¥9.9" keeps "9.9" at the row's normal size.
        text.setSpan(new TextAppearanceSpan(mContext, R.style.size_9), 0, 3, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        helper.setText(R.id.itemtitle,item.getTitle())
                .setText(R.id.itemendprice, text)
                .setText(R.id.itemsale, "已售" + item.getSellCount())
                .setText(R.id.tkmoney, "预估收益 ¥" + item.getTkmoney());

        GlideUtil.getInstance().load(mContext, item.getPict_url(), (ImageView) helper.getView(R.id.head), true);
        CommonUtil.setTextBold((TextView) helper.getView(R.id.itemtitle));

        if(isHot) {
            helper.setText(R.id.itemprice, item.getCoupon_info_money() + "元券");
            helper.getView(R.id.itemprice).setBackgroundResource(R.drawable.shape_hot);
            // Rank icons follow the row's layout position in the RecyclerView, 0 to 3. Any later
            // position hides the sorting view, which also clears an icon left on a recycled row.
            if (helper.getLayoutPosition() == 0) {//热搜排名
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
                helper.getView(R.id.sorting).setVisibility(View.GONE);
            }
            ((TextView) helper.getView(R.id.itemprice)).setTextColor(mContext.getResources().getColor(R.color.orange));
        }else
        {
            // The value from getSize is shown as the original price here and is also sent as
            // "itemprice" when the row is tapped.
            helper.setText(R.id.itemprice, "原价¥" + item.getSize())
                    .setText(R.id.couponmoney, item.getCoupon_info_money() + "元券");
        }

        // All extras are read from the bound item when the tap happens, so the detail screen
        // receives the same values this row displays.
        helper.getView(R.id.lay).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick() {
                Intent intent = new Intent(mContext, DetailActivity.class);
                intent.putExtra("ID", item.getTao_id());
                intent.putExtra("LM", item.getLm());
                intent.putExtra("itemprice", item.getSize());
                intent.putExtra("itemendprice", item.getQuanhou_jiage());
                intent.putExtra("couponmoney", item.getCoupon_info_money());
                intent.putExtra("itemsale", item.getSellCount());
                intent.putExtra("itemtitle", item.getTitle());
                intent.putExtra("itempic", item.getPict_url());
                intent.putExtra("rate", "");
                mContext.startActivity(intent);
            }
        });
    }

}
