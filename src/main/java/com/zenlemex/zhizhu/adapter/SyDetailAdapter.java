/*
 * Binds one group of earnings details: a total line and a time, plus a nested vertical
 * RecyclerView whose SyDetail2Adapter shows the group's list entries. The isWG flag greys the
 * total here and is also passed to the child adapter, which greys each entry's earnings.
 */
package com.zenlemex.zhizhu.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenlemex.zhizhu.R;
import com.zenlemex.zhizhu.bean.SyDetailBean;

public class SyDetailAdapter extends BaseQuickAdapter<SyDetailBean.DataBean, BaseViewHolder> {

    private Activity mContext;
    /**
     * The false default is always overwritten by the constructor.
     */
    private boolean isWG = false;

    public SyDetailAdapter(Activity context, int layoutResId, boolean isWG) {
        super(layoutResId);
        this.mContext = context;
        this.isWG = isWG;

    }


    @Override
    protected void convert(BaseViewHolder helper, SyDetailBean.DataBean item) {
        if (isWG)
            ((TextView) helper.getView(R.id.money)).setTextColor(Color.parseColor("#999999"));
        SpannableString sp = new SpannableString("合计：" + item.getMoney());
        // The label before the amount is three characters long, so span 0..3 styles only the label
        // black and leaves the amount in the view's own colour, for example grey when isWG is
        // true.
        sp.setSpan(new TextAppearanceSpan(mContext, R.style.black), 0, 3, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        helper.setText(R.id.money, sp)
                .setText(R.id.time, item.getTime());
        RecyclerView recyclerView = helper.getView(R.id.recycler_view);
        // A new layout manager and child adapter are created on every bind, so the nested list
        // shows this group's getList() rather than a recycled row's old data.
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        SyDetail2Adapter adapter = new SyDetail2Adapter(mContext, R.layout.item_sy_detail2,isWG);
        recyclerView.setAdapter(adapter);
        adapter.setNewData(item.getList());

    }
}
