/*
 * Binds subsidy items into rows that show a payment amount, original price, sales count and
 * subsidy, and opens CoinDetailActivity on tap. The payment amount is given once at construction
 * and is shared by every row and every detail screen launched. The other fields come from each
 * item. The estimated-earnings view in the row layout is hidden because these items have no such
 * value.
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
import com.zenlemex.zhizhu.activity.CoinDetailActivity;
import com.zenlemex.zhizhu.bean.CoinBean;
import com.zenlemex.zhizhu.util.CommonUtil;
import com.zenlemex.zhizhu.util.SingleClickListener;
import com.talratra.sdk.glide.GlideUtil;

public class CoinAdapter extends BaseQuickAdapter<CoinBean.DataBean, BaseViewHolder> {

    private Context mContext;
    /**
     * Payment amount used for every row, both in the displayed "付款¥" text and in the "money"
     * extra.
     */
    private String money;

    public CoinAdapter(Context context, int layout, String money) {
        super(layout);
        mContext = context;
        this.money = money;
    }

    @Override
    protected void convert(BaseViewHolder helper, final CoinBean.DataBean item) {
        SpannableString text = new SpannableString("付款¥" + money);
        // The span covers indexes 0 to 3, the prefix "付款¥", so only the label is shrunk and the
        // amount keeps the normal text size.
        text.setSpan(new TextAppearanceSpan(mContext, R.style.size_9), 0, 3, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        helper.setText(R.id.itemtitle, item.getItemtitle())
                .setText(R.id.itemendprice, text)
                .setText(R.id.itemsale, "已售" + item.getItemsale());
        // The layout includes an estimated-earnings view, which these subsidy rows do not use, so
        // it is hidden on each bind.
        helper.getView(R.id.tkmoney).setVisibility(View.GONE);
        GlideUtil.getInstance().load(mContext, item.getItempic(), (ImageView) helper.getView(R.id.head), true);
        CommonUtil.setTextBold((TextView) helper.getView(R.id.itemtitle));

        helper.setText(R.id.itemprice, "原价¥" + item.getItemprice())
                .setText(R.id.couponmoney, "先付款后补贴")
                .setText(R.id.ok, "补贴" + item.getSubsidies() + "元");

        // The detail screen gets the item id, prices, sale count, title, picture and subsidy, plus
        // the adapter-wide payment amount, so it can show the same numbers as the row.
        helper.getView(R.id.lay).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick() {
                Intent intent = new Intent(mContext, CoinDetailActivity.class);
                intent.putExtra("ID", item.getItemid());
                intent.putExtra("itemprice", item.getItemprice());
                intent.putExtra("itemsale", item.getItemsale());
                intent.putExtra("itemtitle", item.getItemtitle());
                intent.putExtra("itempic", item.getItempic());
                intent.putExtra("money", money);
                intent.putExtra("subsidies", item.getSubsidies());
                mContext.startActivity(intent);
            }
        });
    }

}
