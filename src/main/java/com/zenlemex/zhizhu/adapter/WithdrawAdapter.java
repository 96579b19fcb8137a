/*
 * Binds a withdrawal record to a row: the order id, the creation date and the credited amount,
 * then a status label and colours chosen from getSh(). The copy button places the record id on the
 * clipboard, also stores it through SharePreUtil, and then shows a confirmation toast.
 */
package com.zenlemex.zhizhu.adapter;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenlemex.zhizhu.R;
import com.zenlemex.zhizhu.bean.WithdrawBean;
import com.zenlemex.zhizhu.util.SharePreUtil;
import com.zenlemex.zhizhu.util.SingleClickListener;

public class WithdrawAdapter extends BaseQuickAdapter<WithdrawBean.WithdrawalListBean, BaseViewHolder> {

    private Activity mContext;

    public WithdrawAdapter(Activity context, int layoutResId) {
        super(layoutResId);

        this.mContext = context;


    }


    @Override
    protected void convert(BaseViewHolder helper, final WithdrawBean.WithdrawalListBean item) {
        helper.setText(R.id.order_id, "订单号：" + item.getId())
                .setText(R.id.create_time, "创建日 " + item.getCreatetime())
                .setText(R.id.profile, "+ ¥ " + item.getCredit2());
        // Both "1" and "0" keep the amount and colour the amount and the status orange, each with
        // its own status label. Any other value, such as "2", replaces the amount with a failure
        // label and shows getDresult() as the status, in main_black and text_gray.
        if (item.getSh().equals("1")) {
            helper.setText(R.id.type, "已提现");
            ((TextView) helper.getView(R.id.profile)).setTextColor(mContext.getResources().getColor(R.color.orange));
            ((TextView) helper.getView(R.id.type)).setTextColor(mContext.getResources().getColor(R.color.orange));

        } else if (item.getSh().equals("0")) {
            helper.setText(R.id.type, "审核中");
            ((TextView) helper.getView(R.id.profile)).setTextColor(mContext.getResources().getColor(R.color.orange));
            ((TextView) helper.getView(R.id.type)).setTextColor(mContext.getResources().getColor(R.color.orange));

        } else {
            // The amount set just above is overwritten, so a failed record shows no sum.
            helper.setText(R.id.profile, "提现失败")
                    .setText(R.id.type, item.getDresult());
            ((TextView) helper.getView(R.id.profile)).setTextColor(mContext.getResources().getColor(R.color.main_black));
            ((TextView) helper.getView(R.id.type)).setTextColor(mContext.getResources().getColor(R.color.text_gray));

        }


        // The listener is set again on each bind, so a click copies the id of the item now shown
        // in this row.
        helper.getView(R.id.copy).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick() {
                ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData mClipData = ClipData.newPlainText("Label", item.getId());
                // The id is saved to SharePreUtil before the clipboard is set, in the same order
                // as Order2Adapter's copy action.
                SharePreUtil.getInstance(mContext).setClip(item.getId());
                cm.setPrimaryClip(mClipData);
                Toast.makeText(mContext, "订单号已复制到粘贴板！", Toast.LENGTH_SHORT).show();
            }
        });

    }
}
