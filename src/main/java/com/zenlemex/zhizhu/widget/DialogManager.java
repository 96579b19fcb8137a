/*
 * Shows a 320 dp wide dialog in one of two modes chosen at construction: a withdrawal detail list
 * backed by CouponDetailAdapter, or a fixed text of withdrawal rules. showNoticeDialog builds a
 * new dialog on each call and stores it in the dialog field for the close button to dismiss. The
 * list passed to the constructor is handed to the adapter in detail mode and ignored in rules
 * mode.
 */
package com.zenlemex.zhizhu.widget;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.zenlemex.zhizhu.R;
import com.zenlemex.zhizhu.adapter.CouponDetailAdapter;
import com.zenlemex.zhizhu.common.CouponDetailBean;
import com.zenlemex.zhizhu.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public class DialogManager {

    public DialogManager(Activity mActivity, boolean isRecyclerView, List<CouponDetailBean.WithdrawBean> list) {
        this.mActivity = mActivity;
        this.isRecyclerView = isRecyclerView;
        this.list = list;
    }

    private Activity mActivity;

    AlertDialog dialog;
    private boolean isRecyclerView = false;
    /**
     * The constructor replaces this default empty list with its argument, which may be null.
     */
    private List<CouponDetailBean.WithdrawBean> list = new ArrayList<>();


    public void showNoticeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        View                view    =
                View.inflate(mActivity, R.layout.dialog_coupon_detail, null);
        builder.setView(view);
        dialog = builder.create();

        TextView     title        = (TextView) view.findViewById(R.id.title);
        TextView     content      = (TextView) view.findViewById(R.id.content);
        RecyclerView recyclerview = (RecyclerView) view.findViewById(R.id.recycler_view);
        // Detail mode hides the rules text and shows the list area together with its loading view.
        if (isRecyclerView) {//明细
            content.setVisibility(View.GONE);
            view.findViewById(R.id.lay_detail).setVisibility(View.VISIBLE);

            LoadingView loadingView = (LoadingView) view.findViewById(R.id.loading_view);
            // The loading state is set and then resolved at once, because the data is already in
            // hand: a non-empty list finishes it and fills the RecyclerView, while a null or empty
            // list shows the no-result state.
            loadingView.loading();

            if (list != null && list.size() > 0) {
                loadingView.finish();
                recyclerview.setLayoutManager(new LinearLayoutManager(mActivity));
                CouponDetailAdapter adapter = new CouponDetailAdapter(mActivity, R.layout.item_coupon_detail);
                recyclerview.setAdapter(adapter);
                adapter.setNewData(list);
            } else {
                loadingView.noResult();
            }
            title.setText("提现明细");
            title.setTextColor(mActivity.getResources().getColor(R.color.orange));
        } else {//规则
            content.setVisibility(View.VISIBLE);
            view.findViewById(R.id.lay_detail).setVisibility(View.GONE);

            // The rules text is assembled in code, inserting the app_name string resource wherever
            // the app is named, so it follows the localized app name.
            content.setText("【提现】：指用户将" + mActivity.getResources().getString(R.string.app_name) + "账户中的可提现余额提现至用户通过" + mActivity.getResources().getString(R.string.app_name) +
                    "绑定的支付宝/微信账户，用户每日仅可提现一次，每次提现金额不能小于3元且不能大于100元，用户单次提现金额在50元以下的，" + mActivity.getResources().getString(R.string.app_name) + "统一按照提现金额的1%收取手续费。\n\n" +
                    "【违规操作】：如果用户在提现过程中存在违法、违规行为（包括但不限于洗钱、虚假交易、赌博、恶意套现、刷单、作弊），" + mActivity.getResources().getString(R.string.app_name) +
                    "有权随时关闭用户操作权限、撤销违法违规交易、收回相应奖励（包括清除账户余额和收回已提现金额），并有权起诉该用户，依法追究其法律责任。\n\n" +
                    "【提现到账】：提现将在用户进行提现操作成功后12小时内到账，如遇高峰期，可能会有延迟，最晚不超过48小时。\n\n" +
                    "【提现查询】：用户提现后，可通过支付宝账单/微信账单进行查询，如有名称为「" + mActivity.getResources().getString(R.string.app_name) + "提现」的账单，即为提现到账成功。\n\n" +
                    "【提现清零】：如果您连续60日未登录" + mActivity.getResources().getString(R.string.app_name) + "APP，用户可提现金额将会自动清零，系统会在清零前向用户发送提现提醒，如用户仍未提现视为用户自愿放弃提现的权利。\n\n" +
                    "【不可抗力】：如出现不可抗力因素，包括但不限于法律法规和相关政策变更、重大灾害事件、非法外部侵害等，" + mActivity.getResources().getString(R.string.app_name) +
                    "有权对提现规则进行调整，并依照法律法规的规定主张免责。\n\n" +
                    "【解释权】：提现规则的最终解释权归"+ mActivity.getResources().getString(R.string.app_name) +"所有。");
            title.setTextColor(mActivity.getResources().getColor(R.color.main_black));
            title.setText("提现规则");
        }


        // The close button reaches the dialog through the field assigned above; the back key also
        // cancels it.
        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setCancelable(true); //按退回键取消
        dialog.show();

        WindowManager.LayoutParams params =
                dialog.getWindow().getAttributes();
        // Width is applied after show(), once the window exists; dip2px converts 320 dp to pixels
        // for the screen density.
        params.width = CommonUtil.dip2px(mActivity, 320);
        dialog.getWindow().setAttributes(params);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }
}
