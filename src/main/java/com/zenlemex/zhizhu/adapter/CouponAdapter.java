/*
 * Binds coupon and earnings rows. The money label is built with a smaller currency sign. The sh
 * code picks the background of the nouse view and a status label, and that label is appended in
 * orange after the type text. The order id and type go into the content view, the title is set as
 * given, and the picture loads through GlideUtil.
 */
package com.zenlemex.zhizhu.adapter;

import android.app.Activity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenlemex.zhizhu.R;
import com.zenlemex.zhizhu.bean.CouponBean;
import com.talratra.sdk.glide.GlideUtil;

public class CouponAdapter extends BaseQuickAdapter<CouponBean, BaseViewHolder> {

    private Activity mContext;

    public CouponAdapter(Activity mContext, int layoutResId) {
        super(layoutResId);
        this.mContext = mContext;
    }


    @Override
    protected void convert(BaseViewHolder helper, CouponBean item) {

        String s = "¥";
        String s1 = s + item.getJl();
        SpannableString spannableStrings = new SpannableString(s1);
        // aa is 1 for the one-character sign, so size_9 styles only index 0. For jl "5.00" the
        // text is "¥5.00" and the span covers just "¥".
        int aa = s.length();//符号位
        spannableStrings.setSpan(new TextAppearanceSpan(mContext, R.style.size_9), 0, aa, Spanned.SPAN_INCLUSIVE_INCLUSIVE);


        // sh "2" and sh "4" each get their own drawable and label. Any other value, null included,
        // falls to the last branch. Calling equals on the literal keeps a null sh from throwing.
        String a;
        if ("2".equals(item.getSh())) {
            helper.getView(R.id.nouse).setBackgroundResource(R.drawable.ydz);
            a = "\n已到账";
        } else if ("4".equals(item.getSh())) {
            helper.getView(R.id.nouse).setBackgroundResource(R.drawable.nouse);
            a = "\n已失效";
        } else {
            helper.getView(R.id.nouse).setBackgroundResource(R.drawable.will);
            a = "\n即将到账";
        }
        SpannableString spannableStrings2 = new SpannableString(item.getType() + a);
        // The span starts at the total length minus a.length(), so only the appended label is
        // orange. For type "X" plus "\n已到账" the length is 5, and the span covers indices 1 to 5.
        spannableStrings2.setSpan(new TextAppearanceSpan(mContext, R.style.text_orange13), spannableStrings2.length() - a.length(), spannableStrings2.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        helper.setText(R.id.content, new SpannableString("订单号：" + item.getOrderid() + "\n说明：" + item.getType()))
                .setText(R.id.title, item.getTitle())
                .setText(R.id.money, spannableStrings)
                .setText(R.id.type, spannableStrings2);
        GlideUtil.getInstance().load(mContext, item.getPict_url(), (ImageView) helper.getView(R.id.head), true);

    }
}
