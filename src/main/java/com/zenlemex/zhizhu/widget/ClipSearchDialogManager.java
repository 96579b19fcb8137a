/*
 * Fills a dialog built from a custom layout with one GoodBean's picture, title, price and coupon,
 * and opens DetailActivity with the bean's fields when the user accepts. The link is stored as the
 * last clip through SharePreUtil before anything is shown.
 */
package com.zenlemex.zhizhu.widget;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlemex.zhizhu.R;
import com.zenlemex.zhizhu.activity.DetailActivity;
import com.zenlemex.zhizhu.bean.GoodBean;
import com.zenlemex.zhizhu.util.SharePreUtil;
import com.talratra.sdk.glide.GlideUtil;

/**
 * Shows the product the server found for a copied link and opens its detail screen. The link is
 * remembered as the last clip, so the same copy is not offered again.
 */
public class ClipSearchDialogManager {

    private Activity mActivity;
    private GoodBean bean;
    private String url;
    AlertDialog dialog;

    public ClipSearchDialogManager(Activity mActivity, GoodBean bean, String url) {
        this.mActivity = mActivity;
        this.bean = bean;
        this.url = url;
    }

    public void showNoticeDialog() {
        // The link is saved as soon as the dialog shows, so cancelling the dialog also counts as
        // handled.
        SharePreUtil.getInstance(mActivity).setClip(url);
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        View view = View.inflate(mActivity, R.layout.widget_clip_search, null);
        builder.setView(view);
        builder.setTitle("为您找到以下商品");
        GlideUtil.getInstance().load(mActivity, bean.getItempic(), (ImageView) view.findViewById(R.id.clip_pic), false);
        ((TextView) view.findViewById(R.id.clip_title)).setText(bean.getItemtitle());
        ((TextView) view.findViewById(R.id.clip_price)).setText("券后价 \u00a5" + bean.getItemendprice()
                + "    优惠券 \u00a5" + bean.getCouponmoney());
        builder.setPositiveButton("查看详情", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                Intent intent = new Intent(mActivity, DetailActivity.class);
                // The extras pass the list data of the item under these names, and lm also chooses
                // the source flag set below.
                intent.putExtra("ID", bean.getItemid());
                intent.putExtra("LM", bean.getLm());
                intent.putExtra("itemprice", bean.getItemprice());
                intent.putExtra("itemendprice", bean.getItemendprice());
                intent.putExtra("couponmoney", bean.getCouponmoney());
                intent.putExtra("itemsale", bean.getItemsale());
                intent.putExtra("itemtitle", bean.getItemtitle());
                intent.putExtra("itempic", bean.getItempic());
                intent.putExtra("rate", bean.getRate());
                // lm 给出来源：2 拼多多，3 京东
                if ("2".equals(bean.getLm())) intent.putExtra("IS_PDD", true);
                else if ("3".equals(bean.getLm())) intent.putExtra("IS_JD", true);
                // For any lm other than "2" or "3", neither IS_PDD nor IS_JD is set.
                mActivity.startActivity(intent);
            }
        });
        // With a null listener, cancelling only dismisses the dialog.
        builder.setNegativeButton("取消", null);
        dialog = builder.create();
        dialog.setCancelable(true); //按退回键取消
        dialog.show();
    }
}
