/*
 * Binds favourited items into rows showing the post-coupon price, coupon, title and thumbnail, and
 * shows the collected-state controls. Tapping a row opens DetailActivity for a result with request
 * code 1 and passes the row position, so the host activity knows which row to update when it
 * returns. The ok button is labelled to cancel the favourite. It is registered as a child click,
 * so the host's item child click listener handles it rather than this adapter.
 */
package com.zenlemex.zhizhu.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenlemex.zhizhu.R;
import com.zenlemex.zhizhu.activity.DetailActivity;
import com.zenlemex.zhizhu.bean.CollectBean;
import com.zenlemex.zhizhu.util.SingleClickListener;
import com.talratra.sdk.glide.GlideUtil;

public class CollectAdapter extends BaseQuickAdapter<CollectBean.SclistBean, BaseViewHolder> {

    /**
     * Kept as an Activity, not a plain Context, because startActivityForResult is only available
     * on an Activity.
     */
    private Activity mContext;

    public CollectAdapter(Activity context, int layout) {
        super(layout);
        mContext = context;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final CollectBean.SclistBean item) {
        SpannableString text = new SpannableString("券后¥" + item.getItemendprice());
        text.setSpan(new TextAppearanceSpan(mContext, R.style.size_9), 0, 3, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        // The first span shrinks the three-character prefix. The bold span runs from index 3 to
        // the end, so only the price digits are bold; "券后¥12" bolds just "12".
        text.setSpan(new StyleSpan(Typeface.BOLD), 3, text.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        ((TextView) helper.getView(R.id.itemendprice)).setTextSize(14);

        helper.setText(R.id.itemendprice, text)
                .setText(R.id.couponmoney2, item.getCouponmoney() + "元券")
                .setText(R.id.itemtitle, "券" + item.getTitle())
                .setText(R.id.ok, "取消收藏");

        GlideUtil.getInstance().load(mContext, item.getPicurl(), (ImageView) helper.getView(R.id.head), true);

        helper.getView(R.id.detail).setVisibility(View.VISIBLE);
        helper.getView(R.id.lay_collect).setVisibility(View.VISIBLE);
        // Visibility is set both ways on every bind, so a recycled row always shows the collected
        // controls and never the uncollected ones.
        helper.getView(R.id.lay_no_collect).setVisibility(View.GONE);

        helper.getView(R.id.lay).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick() {
                Intent intent = new Intent(mContext, DetailActivity.class);
                intent.putExtra("ID", item.getGoodsid());
                // LM is always "1" for favourites because the saved item carries no LM value here.
                intent.putExtra("LM", "1");
                intent.putExtra("itemprice", item.getItemprice());
                intent.putExtra("itemendprice", item.getItemendprice());
                intent.putExtra("couponmoney", item.getCouponmoney());
                intent.putExtra("itemsale", item.getItemsale());
                intent.putExtra("itemtitle", item.getTitle());
                intent.putExtra("itempic", item.getPicurl());
                intent.putExtra("rate", item.getRate());
                // If getType returns null, the equals call throws. The catch then swallows the
                // exception and startActivityForResult is never reached, so no screen opens for
                // that tap.
                try {
                    if (item.getType().equals("pdd"))
                        intent.putExtra("IS_PDD", true);
                    if (item.getType().equals("jd"))
                        intent.putExtra("IS_JD", true);
                    // The position is read when the tap happens, not when the row is bound, so it
                    // reflects any shifts in the list since binding.
                    intent.putExtra("position",helper.getLayoutPosition());
                    mContext.startActivityForResult(intent,1);
                } catch (Exception ex) {
                }
            }
        });

        helper.addOnClickListener(R.id.ok);

    }

}
