/*
 * Binds withdrawal records. Status "1" shows a success title and the credit prefixed with "+". Any
 * other status shows a pending title and an empty amount. Both branches format createtime through
 * DateTimeAndroidUtil.times2.
 */
package com.zenlemex.zhizhu.adapter;

import android.app.Activity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenlemex.zhizhu.R;
import com.zenlemex.zhizhu.common.CouponDetailBean;
import com.zenlemex.zhizhu.util.DateTimeAndroidUtil;

public class CouponDetailAdapter extends BaseQuickAdapter<CouponDetailBean.WithdrawBean, BaseViewHolder> {

    private Activity mContext;

    public CouponDetailAdapter(Activity mContext, int layoutResId) {
        super(layoutResId);
        this.mContext = mContext;
    }

    @Override
    protected void convert(BaseViewHolder helper, CouponDetailBean.WithdrawBean item) {
        // getSh() must not be null, because equals is called on it. Both branches set money, so a
        // recycled row never keeps an old amount.
        if (item.getSh().equals("1")) {
            helper.setText(R.id.title, "提现成功")
                    .setText(R.id.money, "+" + item.getCredit2())
                    .setText(R.id.time, DateTimeAndroidUtil.times2(item.getCreatetime()));
        } else {
            helper.setText(R.id.title, "审核中")
                    .setText(R.id.money, "")
                    .setText(R.id.time, DateTimeAndroidUtil.times2(item.getCreatetime()));
        }
    }


}
