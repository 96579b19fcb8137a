/*
 * Lists SourceType entries by title and marks the selected one: the title is orange when
 * isSelect() is true and main_black otherwise.
 */
package com.zenlemex.zhizhu.adapter;

import android.content.Context;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenlemex.zhizhu.R;
import com.zenlemex.zhizhu.bean.SourceType;

public class SourceTypeAdapter extends BaseQuickAdapter<SourceType, BaseViewHolder> {


    private Context mContext;

    public SourceTypeAdapter(Context context, int layoutResId) {
        super(layoutResId);
        this.mContext = context;


    }


    @Override
    protected void convert(BaseViewHolder helper, SourceType item) {
        helper.setText(R.id.title,item.getTitle());
        TextView title=helper.getView(R.id.title);
        // The colour is set in both branches, so a recycled row never keeps an earlier item's
        // highlight.
        if(item.isSelect()){
            title.setTextColor(mContext.getResources().getColor(R.color.orange));
        }else {
            title.setTextColor(mContext.getResources().getColor(R.color.main_black));
        }
    }
}
