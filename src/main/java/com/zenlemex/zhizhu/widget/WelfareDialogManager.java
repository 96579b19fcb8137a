/*
 * Shows a full-width promotional dialog for one entry from the given list. It picks the first
 * entry whose id is not yet in a comma-separated id string kept in SharePreUtil and whose content
 * starts with "http"; if none qualifies, it uses index 0. The chosen id is appended to the stored
 * string before display, so a later call moves on to the next unseen entry. OK opens the entry's
 * content as a URL in WebActivity with its title, and close only dismisses the dialog.
 */
package com.zenlemex.zhizhu.widget;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlemex.zhizhu.R;
import com.zenlemex.zhizhu.activity.WebActivity;
import com.zenlemex.zhizhu.bean.WelafareBean;
import com.zenlemex.zhizhu.util.CommonUtil;
import com.zenlemex.zhizhu.util.SharePreUtil;
import com.zenlemex.zhizhu.util.SingleClickListener;

import java.util.List;

public class WelfareDialogManager {

    AlertDialog dialog;

    private List<WelafareBean> list;

    private Activity mActivity;


    /**
     * The list must hold at least one entry, because index 0 is read even when no entry qualifies.
     */
    public WelfareDialogManager(Activity ctx, List<WelafareBean> list) {
        this.mActivity = ctx;
        this.list = list;
    }

    public void showNoticeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        View dialogView = LayoutInflater.from(mActivity).inflate(R.layout.dialog_welfare, null);
        builder.setView(dialogView);
        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        ImageView ivBack = (ImageView) dialogView.findViewById(R.id.back);
        ivBack.setMaxWidth(CommonUtil.getScreenWidth(mActivity));
        TextView tvTitle = (TextView) dialogView.findViewById(R.id.content);
        TextView tvMoney = (TextView) dialogView.findViewById(R.id.money);

        RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) tvMoney.getLayoutParams();
        // Margins scale with screen width so the text lines up with the background image: at
        // 1080px the amount sits 1080/2.38 ≈ 453px down and OK sits 1080/1.25 = 864px down.
        lp1.topMargin = (int) (CommonUtil.getScreenWidth(mActivity) / 2.38);
        tvMoney.setLayoutParams(lp1);

        RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) dialogView.findViewById(R.id.ok).getLayoutParams();
        lp2.topMargin = (int) (CommonUtil.getScreenWidth(mActivity) / 1.25);
        dialogView.findViewById(R.id.ok).setLayoutParams(lp2);


        // Stays empty when nothing is stored, so every id counts as unseen.
        String[] idsStr = {};
        if (!TextUtils.isEmpty(SharePreUtil.getInstance(mActivity).getWelfareIDS())) {
            idsStr = SharePreUtil.getInstance(mActivity).getWelfareIDS().split(",");
        }

        // 找到第一个未展示过的福利，找不到时用第一个
        int clickedId = 0;
        testContinue:
        for (int i = 0; i < list.size(); i++) {
            boolean isUniqueNum = true;
            // The scan continues after a match; only the flag matters.
            for (String str : idsStr) {
                if (list.get(i).getId().equals(str)) {
                    isUniqueNum = false;
                }
            }
            // Entries whose content is not a web address are skipped, because OK loads the content
            // as a URL.
            if (!list.get(i).getContent().startsWith("http")) {
                isUniqueNum = false;
            }
            if (!isUniqueNum) {
                continue;
            }
            clickedId = i;
            break testContinue;
        }

        // Appends the id and a trailing comma, e.g. "3,5," becomes "3,5,7,". In the fallback case
        // the id at index 0 may already be stored and is appended again.
        SharePreUtil.getInstance(mActivity).setWelfareIDS(SharePreUtil.getInstance(mActivity).getWelfareIDS() + list.get(clickedId).getId() + ",");


        SpannableString ss = new SpannableString("\u00a5" + list.get(clickedId).getMoney() + "元");
        // The span covers only index 0, the currency sign, so it alone takes the size_20 style.
        ss.setSpan(new TextAppearanceSpan(mActivity, R.style.size_20), 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE); // set size
        tvMoney.setText(ss);
        tvTitle.setText(list.get(clickedId).getTitle());
        dialogView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // A final copy is needed for the anonymous listener to capture the chosen index.
        final int finalClickedId = clickedId;
        dialogView.findViewById(R.id.ok).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick() {
                dialog.dismiss();
                Intent intent = new Intent(mActivity, WebActivity.class);
                intent.putExtra("TITLE", list.get(finalClickedId).getTitle());
                intent.putExtra("URL", list.get(finalClickedId).getContent());
                intent.putExtra("TITLEBAR", true);
                mActivity.startActivity(intent);
            }
        });
        // The back key closes the dialog, but outside taps still do not, because of
        // setCanceledOnTouchOutside(false) above.
        dialog.setCancelable(true);
        dialog.show();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = CommonUtil.getScreenWidth(mActivity);
        dialog.getWindow().setAttributes(lp);
        // A transparent window background leaves only the layout's own image visible, with no
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }
}
