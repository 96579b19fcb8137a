/*
 * Binds parent-category names as a selectable list. The checked item gets an orange shape drawable
 * and white text. Every other item gets a white background colour and main_black text.
 */
package com.zenlemex.zhizhu.adapter;

import android.content.Context;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenlemex.zhizhu.R;
import com.zenlemex.zhizhu.bean.FzBean;

import java.util.List;

public class GoodsCatFatherAdapter extends BaseQuickAdapter<FzBean, BaseViewHolder> {

    private Context mContext;

    public GoodsCatFatherAdapter(Context mContext, int layoutResId, List data) {
        super(layoutResId, data);
        this.mContext = mContext;
    }

    @Override
    protected void convert(BaseViewHolder helper, FzBean item) {
        helper.setText(R.id.name, item.getTitle());

        TextView name = helper.getView(R.id.name);

        // The unchecked branch replaces the background with a plain white colour, so a recycled
        // row that was selected loses the orange drawable. Both branches set the text colour for
        // the same reason.
        if (item.isCheck()) {
            name.setBackgroundResource(R.drawable.shape_select_orange13);
            name.setTextColor(mContext.getResources().getColor(R.color.white));
        } else {
            helper.setBackgroundColor(R.id.name, mContext.getResources().getColor(R.color.white));
            name.setTextColor(mContext.getResources().getColor(R.color.main_black));
        }
    }
}
