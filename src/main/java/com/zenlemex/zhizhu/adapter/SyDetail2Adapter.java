/*
 * Binds one detail entry inside a group. It shows the order amount, the creation date, the title
 * with spaces removed and the earnings, plus a settlement date when one is present; isWG greys the
 * earnings text.
 */
package com.zenlemex.zhizhu.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenlemex.zhizhu.R;
import com.zenlemex.zhizhu.bean.SyDetailBean;

public class SyDetail2Adapter extends BaseQuickAdapter<SyDetailBean.DataBean.ListBean, BaseViewHolder> {

    private Activity mContext;
    private boolean isWG;

    public SyDetail2Adapter(Activity context, int layoutResId, boolean isWG) {
        super(layoutResId);
        this.mContext = context;
        this.isWG = isWG;

    }


    @Override
    protected void convert(BaseViewHolder helper, SyDetailBean.DataBean.ListBean item) {
        helper.setText(R.id.money, "订单金额：" + "¥" + item.getMoney())
                .setText(R.id.create_time, "创建日 " + item.getCreatetime())
                .setText(R.id.title, item.getTitle().replace(" ",""))
                .setText(R.id.profile, "+ ¥ " + item.getJl());
        // Every occurrence of the text "false" is stripped first, so "false" becomes "" and counts
        // as empty, and end_time is then not set.
        if (!TextUtils.isEmpty(item.getJstime().replace("false", ""))) {
            helper.setText(R.id.end_time, "结算日 " + item.getJstime().replace("false", ""));
        }
        // Grey #999999 is applied only when isWG is true; otherwise the colour is not changed
        // here.
        if (isWG)
            ((TextView) helper.getView(R.id.profile)).setTextColor(Color.parseColor("#999999"));
    }
}
