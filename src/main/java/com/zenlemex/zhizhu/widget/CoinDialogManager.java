/*
 * Builds and shows a full-width promotional dialog from a CoinBean. The price text goes into three
 * labels, and the pictures of the first three data items go into three images. The OK button and
 * the content area both lead to CoinActivity. showNoticeDialog creates a new dialog on each call
 * and keeps it in the dialog field so the click listeners can dismiss it. Before navigating, those
 * listeners call isLogin, which sends a user with no stored token to LoginActivity instead.
 */
package com.zenlemex.zhizhu.widget;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlemex.zhizhu.R;
import com.zenlemex.zhizhu.activity.CoinActivity;
import com.zenlemex.zhizhu.activity.LoginActivity;
import com.zenlemex.zhizhu.bean.CoinBean;
import com.zenlemex.zhizhu.util.CommonUtil;
import com.zenlemex.zhizhu.util.SharePreUtil;
import com.zenlemex.zhizhu.util.SingleClickListener;
import com.talratra.sdk.glide.GlideUtil;

public class CoinDialogManager {

    /**
     * Set by showNoticeDialog and read by the listeners only when clicked, so it points at the
     * dialog most recently shown.
     */
    AlertDialog    dialog;
    private Activity mActivity;
    private CoinBean bean;

    public CoinDialogManager(Activity mActivity, CoinBean bean) {
        this.mActivity = mActivity;
        this.bean = bean;
    }


    public void showNoticeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        View                view    =
                View.inflate(mActivity, R.layout.dialog_coin, null);
        view.findViewById(R.id.lay_coin).setVisibility(View.VISIBLE);
        builder.setView(view);
        dialog = builder.create();
        //点击Dialog以外区域，Dialog不消失
        dialog.setCanceledOnTouchOutside(false);


        // Caps the background image at the screen width so it cannot exceed the full-width window
        // set at the end.
        ImageView back = (ImageView) view.findViewById(R.id.back);
        back.setMaxWidth(CommonUtil.getScreenWidth(mActivity));

        TextView tv1 = (TextView) view.findViewById(R.id.tv1);
        TextView tv2 = (TextView) view.findViewById(R.id.tv2);
        TextView tv3 = (TextView) view.findViewById(R.id.tv3);
        ImageView coinIv1 = (ImageView) view.findViewById(R.id.coin_iv1);
        ImageView coinIv2 = (ImageView) view.findViewById(R.id.coin_iv2);
        ImageView coinIv3 = (ImageView) view.findViewById(R.id.coin_iv3);

        View ll_content = view.findViewById(R.id.ll_content);
        RelativeLayout.LayoutParams lp =    (RelativeLayout.LayoutParams) ll_content.getLayoutParams();
        // The margin scales with screen width so the content sits at a fixed fraction of the
        // artwork; on a 1080 px wide screen it is 262 px (1080 / 4.12, truncated).
        lp.topMargin = (int) (CommonUtil.getScreenWidth(mActivity)/4.12);
        ll_content.setLayoutParams(lp);

        View ll_ok = view.findViewById(R.id.ok);
        RelativeLayout.LayoutParams lp1 =    (RelativeLayout.LayoutParams) ll_ok.getLayoutParams();
        // Same scaling for the button: on a 1080 px wide screen, 1080 / 1.65 truncates to 654 px.
        lp1.topMargin = (int) (CommonUtil.getScreenWidth(mActivity)/1.65);
        ll_ok.setLayoutParams(lp1);

        // The span runs from index 0 to 5, the five characters of the prefix before the amount, so
        // only the prefix takes the size_9 appearance; the same string then goes into all three
        // labels.
        SpannableString str = new SpannableString("新人价 ¥" + bean.getMoney());
        str.setSpan(new TextAppearanceSpan(mActivity, R.style.size_9), 0, 5, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        tv1.setText(str);
        tv2.setText(str);
        tv3.setText(str);


        // Each image uses img_zwt as its placeholder and error image. If data is null or holds
        // fewer than three entries, the exception stops loading at the first missing index. Images
        // already requested still load, and the rest keep what the layout gives them.
        try {
            GlideUtil.getInstance().load(mActivity, bean.getData().get(0).getItempic(), coinIv1, true,R.drawable.img_zwt, R.drawable.img_zwt);
            GlideUtil.getInstance().load(mActivity, bean.getData().get(1).getItempic(), coinIv2, true,R.drawable.img_zwt, R.drawable.img_zwt);
            GlideUtil.getInstance().load(mActivity, bean.getData().get(2).getItempic(), coinIv3, true,R.drawable.img_zwt, R.drawable.img_zwt);
        } catch (Exception e) {

        }



        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // OK and the content area behave the same way: they dismiss first, then open CoinActivity
        // only when logged in; otherwise isLogin opens LoginActivity.
        view.findViewById(R.id.ok).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick() {
                dialog.dismiss();
                if (isLogin(true)) {
                    Intent intent = new Intent(mActivity, CoinActivity.class);
                    mActivity.startActivity(intent);
                }
            }
        });

        view.findViewById(R.id.ll_content).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick() {
                dialog.dismiss();
                if (isLogin(true)) {
                    Intent intent = new Intent(mActivity, CoinActivity.class);
                    mActivity.startActivity(intent);
                }
            }
        });


        dialog.setCancelable(true); //按退回键取消
        dialog.show();

        // Window attributes are changed after show(), once the window exists. Width is forced to
        // the full screen width, and the transparent background lets the layout's own artwork form
        // the visible shape.
        WindowManager.LayoutParams params =
                dialog.getWindow().getAttributes();
        params.width = CommonUtil.getScreenWidth(mActivity);
        dialog.getWindow().setAttributes(params);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * Treats an empty or null token from SharePreUtil as logged out; with goLogin true it also
     * starts LoginActivity before returning false.
     */
    protected boolean isLogin(boolean goLogin) {

        if (TextUtils.isEmpty(SharePreUtil.getInstance(mActivity).getToken())) {

            if (goLogin) {
                Intent intent = new Intent(mActivity, LoginActivity.class);
                mActivity.startActivity(intent);
            }

            return false;
        } else {
            return true;
        }
    }
}
