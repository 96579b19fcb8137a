/*
 * Shows a full-width help dialog whose help button opens a tutorial video page in WebActivity and
 * then closes the dialog. The dialog field is assigned after the listener is attached. This works
 * because the listener reads the field only when clicked, which happens after create() has run.
 * isLogin checks for a stored token and can start LoginActivity; showNoticeDialog does not call
 * it.
 */
package com.zenlemex.zhizhu.widget;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.zenlemex.zhizhu.R;
import com.zenlemex.zhizhu.activity.LoginActivity;
import com.zenlemex.zhizhu.activity.WebActivity;
import com.zenlemex.zhizhu.util.CommonUtil;
import com.zenlemex.zhizhu.util.SharePreUtil;

public class HelpDialogManager {

    AlertDialog    dialog;
    private Activity mActivity;

    public HelpDialogManager(Activity mActivity) {
        this.mActivity = mActivity;
    }


    public void showNoticeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        View                view    =
                View.inflate(mActivity, R.layout.dialog_help, null);
        view.findViewById(R.id.lay_coin).setVisibility(View.VISIBLE);
        builder.setView(view);

        // The page's title, address and title bar setting are passed as the TITLE, URL and
        // TITLEBAR extras.
        view.findViewById(R.id.help).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, WebActivity.class);
                //标题
                intent.putExtra("TITLE", "小牛教程");
                //跳转地址
                intent.putExtra("URL", "https://media.example/video/tutorial/tutorial.mp4");
                //titlebar设置
                intent.putExtra("TITLEBAR", true);
                mActivity.startActivity(intent);
                dialog.dismiss();
            }
        });

        dialog = builder.create();
        //点击Dialog以外区域，Dialog消失
        dialog.setCanceledOnTouchOutside(true);

        dialog.setCancelable(true); //按退回键取消
        dialog.show();

        // Width is set after show(), so the window exists; the transparent background leaves only
        // the layout visible.
        WindowManager.LayoutParams params =
                dialog.getWindow().getAttributes();
        params.width = CommonUtil.getScreenWidth(mActivity);
        dialog.getWindow().setAttributes(params);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * Returns false for an empty or null token and, when goLogin is true, first starts
     * LoginActivity.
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
