package com.zenlemex.zhizhu.widget;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;

import com.zenlemex.zhizhu.activity.JGQListSearchActivity;

/**
 * Offers to search the copied text (or the server's message about it). Searching opens the
 * search results screen with the text, as the search screen does.
 */
public class CliboardDialogManager {

    private Activity mActivity;
    private String text;
    AlertDialog dialog;

    public CliboardDialogManager(Activity mActivity, String text) {
        this.mActivity = mActivity;
        this.text = text;
    }

    public void showNoticeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle("是否搜索剪贴板内容？");
        builder.setMessage(text);
        builder.setPositiveButton("搜索", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                Intent intent = new Intent(mActivity, JGQListSearchActivity.class);
                intent.putExtra("content", text);
                intent.putExtra("title", text);
                mActivity.startActivity(intent);
            }
        });
        builder.setNegativeButton("取消", null);
        dialog = builder.create();
        dialog.setCancelable(true); //按退回键取消
        dialog.show();
    }
}
