/*
 * Binds each CouponBean order to a list row. It builds styled amount, earnings and arrival-date
 * texts, fills in the title, order number and payment date, and loads two images through
 * GlideUtil. Rows whose getSh() is "4" hide the copy button and blank both amounts. The copy
 * button puts the order id on the system clipboard and also hands it to SharePreUtil. Tapping the
 * row opens WebActivity when the item has a URL, and otherwise DetailActivity with the item id and
 * a platform flag.
 */
package com.zenlemex.zhizhu.adapter;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenlemex.zhizhu.R;
import com.zenlemex.zhizhu.activity.DetailActivity;
import com.zenlemex.zhizhu.activity.WebActivity;
import com.zenlemex.zhizhu.bean.CouponBean;
import com.zenlemex.zhizhu.util.CommonUtil;
import com.zenlemex.zhizhu.util.SharePreUtil;
import com.zenlemex.zhizhu.util.SingleClickListener;
import com.talratra.sdk.glide.GlideUtil;

public class Order2Adapter extends BaseQuickAdapter<CouponBean, BaseViewHolder> {


    /**
     * Kept as an Activity because it both resolves text styles for the spans and launches
     * activities through startActivity.
     */
    private Activity mContext;

    public Order2Adapter(Activity context, int layoutResId) {
        super(layoutResId);
        this.mContext = context;


    }


    @Override
    protected void convert(BaseViewHolder helper, final CouponBean item) {
        CommonUtil.setTextBold((TextView) helper.getView(R.id.title));
        // The label before the amount is five characters long, so index 5 is the "¥" sign and
        // index 6 is the first digit. For money "12.5", orange bold runs from the sign on, and the
        // size_14 span from index 6 covers only "12.5".
        SpannableString sp = new SpannableString("付款金额：" + "¥" + item.getMoney());
        sp.setSpan(new TextAppearanceSpan(mContext, R.style.orange), 5, sp.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        sp.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 5, sp.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        sp.setSpan(new TextAppearanceSpan(mContext, R.style.size_14), 6, sp.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        // Uses the same layout as the payment text, orange bold from the sign at index 5 to the
        // end, but has no size span.
        SpannableString sp1 = new SpannableString("获得收益：" + "¥" + item.getJl());
        sp1.setSpan(new TextAppearanceSpan(mContext, R.style.orange), 5, sp1.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        sp1.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 5, sp1.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        // Visibility and both texts are set in each branch, because recycled rows would otherwise
        // keep the previous item's state.
        if (item.getSh().equals("4")) {
            helper.getView(R.id.copy).setVisibility(View.GONE);

            helper.setText(R.id.money, "")
                    .setText(R.id.profile, "");
        } else {
            helper.getView(R.id.copy).setVisibility(View.VISIBLE);

            helper.setText(R.id.money, sp)
                    .setText(R.id.profile, sp1);
        }
        // This label ends with an ASCII colon and a space, so index 5 is that space and the
        // styling runs from it through the date. An empty or null time clears the field.
        if(!TextUtils.isEmpty(item.getAccount_time())){
            SpannableString time = new SpannableString("到账日期: " + item.getAccount_time());
            time.setSpan(new TextAppearanceSpan(mContext, R.style.orange), 5, time.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            time.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 5, time.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            helper.setText(R.id.account_time,time);
        }else{
            helper.setText(R.id.account_time, "");
        }

        helper.setText(R.id.title, item.getTitle())
                .setText(R.id.id, "订单编号  " + item.getOrderid())
                .setText(R.id.time, "付款日期  " + item.getAddtime());
        GlideUtil.getInstance().load(mContext, item.getPict_url(), (ImageView) helper.getView(R.id.head), true);
        // A new listener is set on every bind and replaces the one from the previously bound item,
        // so the captured item is the row's current one.
        helper.getView(R.id.copy).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick() {
                ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData mClipData = ClipData.newPlainText("Label", item.getOrderid());
                // The id is saved through SharePreUtil as well as copied to the clipboard, and the
                // save comes before the clipboard is set.
                SharePreUtil.getInstance(mContext).setClip(item.getOrderid());
                cm.setPrimaryClip(mClipData);
                Toast.makeText(mContext, "已复制", Toast.LENGTH_SHORT).show();
            }
        });
        helper.getView(R.id.lay).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick() {


                // A non-empty URL takes priority over the item id, and TITLEBAR is passed as true.
                if(!TextUtils.isEmpty(item.getUrl())){
                    Intent intent = new Intent(mContext, WebActivity.class);
                    intent.putExtra("TITLE",item.getTitle());
                    intent.putExtra("URL",item.getUrl());
                    intent.putExtra("TITLEBAR",true);
                    mContext.startActivity(intent);
                }else{
                    Intent intent = new Intent(mContext, DetailActivity.class);
                    intent.putExtra("ID", item.getItemid());
                    Log.i("szg",item.getSource_type());
                    // Only "pdd" and "jd" add a flag; any other source type opens DetailActivity
                    // with just the ID extra.
                    if (item.getSource_type().equals("pdd")) {
                        intent.putExtra("IS_PDD", true);
                    }
                    if (item.getSource_type().equals("jd")) {
                        intent.putExtra("IS_JD", true);
                    }
                    mContext.startActivity(intent);
                }
            }
        });
        GlideUtil.getInstance().load(mContext, item.getLogo(), (ImageView) helper.getView(R.id.icon), false);
    }
}
