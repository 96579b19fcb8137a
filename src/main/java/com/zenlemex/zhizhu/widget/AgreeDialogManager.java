/*
 * Shows a modal agreement dialog whose text includes the app name read from resources. Each call
 * to showNoticeDialog builds a new AlertDialog and keeps the latest one in the dialog field.
 */
package com.zenlemex.zhizhu.widget;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.zenlemex.zhizhu.R;

/**
 * The first-launch user agreement and privacy notice. It cannot be cancelled: agreeing closes it
 * and calls onConfirm, refusing closes the activity, so the app does not start without consent.
 */
public class AgreeDialogManager {

    private Activity mActivity;
    private onConfirmClickListenr mListener;
    AlertDialog dialog;

    public AgreeDialogManager(Activity mActivity, onConfirmClickListenr listener) {
        this.mActivity = mActivity;
        this.mListener = listener;
    }

    public void showNoticeDialog() {
        String appName = mActivity.getResources().getString(R.string.app_name);
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle("用户协议与隐私政策");
        builder.setMessage("欢迎使用" + appName + "！在使用前，请仔细阅读《用户协议》和《隐私政策》。\n\n"
                + "为了账号安全和统计，我们会申请获取手机信息（设备识别码）权限；更换头像时会申请相机和存储权限。"
                + "未经您的同意，我们不会向第三方提供您的个人信息。\n\n"
                + "点击“同意”即表示您已阅读并同意上述条款；点击“不同意”将退出" + appName + "。");
        builder.setPositiveButton("同意", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                // With no listener, agreeing only closes the dialog.
                if (mListener != null) {
                    mListener.onConfirm();
                }
            }
        });
        builder.setNegativeButton("不同意", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                // Only this activity is finished, and the button press dismisses the dialog.
                mActivity.finish();
            }
        });
        // Back and taps outside are both disabled, so the two buttons are the only ways to close
        // the dialog.
        builder.setCancelable(false);
        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    public interface onConfirmClickListenr {
        void onConfirm();
    }
}
