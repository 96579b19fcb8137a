/*
 * Shows each suggestion string in the row layout passed to the constructor, writing it into the
 * name text view; the context given to the constructor is stored but not read during binding.
 */
package com.zenlemex.zhizhu.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenlemex.zhizhu.R;

public class AutoCompleteAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    private Context mContext;

    public AutoCompleteAdapter(Context context, int layout) {
        super(layout);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, final String item) {
        helper.setText(R.id.name, item);
    }
}
