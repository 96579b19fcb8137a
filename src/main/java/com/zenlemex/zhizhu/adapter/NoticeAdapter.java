/*
 * Binds one NoticeBean to three text views; no click handling is set here.
 */
package com.zenlemex.zhizhu.adapter;

import android.app.Activity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenlemex.zhizhu.R;
import com.zenlemex.zhizhu.bean.NoticeBean;

public class NoticeAdapter extends BaseQuickAdapter<NoticeBean, BaseViewHolder> {
    private Activity mContext;


    public NoticeAdapter(Activity mContext, int layoutResId) {
        super(layoutResId);
        this.mContext = mContext;

    }


    @Override
    protected void convert(final BaseViewHolder helper, final NoticeBean item) {
        // getTitles fills the title view while getTitle fills html_text, so the two similarly
        // named getters feed different views.
        helper.setText(R.id.title, item.getTitles())
                .setText(R.id.contents,item.getContents())
                .setText(R.id.html_text,item.getTitle());
    }


}
