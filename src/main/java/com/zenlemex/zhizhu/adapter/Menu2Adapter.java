/*
 * Binds one MenuBean as a two-line label beside a picture loaded through GlideUtil. The title line
 * is bold and styled, and the subtitle below it is plain.
 */
package com.zenlemex.zhizhu.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.text.style.TextAppearanceSpan;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenlemex.zhizhu.R;
import com.zenlemex.zhizhu.bean.MenuBean;
import com.talratra.sdk.glide.GlideUtil;

public class Menu2Adapter extends BaseQuickAdapter<MenuBean, BaseViewHolder> {
    private Context mContext;

    public Menu2Adapter(Context mContext, int layoutResId) {
        super(layoutResId);
        this.mContext = mContext;
    }

    @Override
    protected void convert(BaseViewHolder helper, MenuBean item) {
        SpannableString sp_end = new SpannableString(item.getTitle() + "\n" + item.getSubtitle());
        // Both spans run from 0 to the title's length, so the newline and subtitle keep the
        // default style. For example, title "Sale" and subtitle "Today" give "Sale\nToday" with
        // only "Sale" styled. getTitle must not be null, since its length is taken.
        sp_end.setSpan(new TextAppearanceSpan(mContext, R.style.text_normal2), 0,
                item.getTitle().length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        sp_end.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0,item.getTitle().length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        helper.setText(R.id.name, sp_end);

        GlideUtil.getInstance().load(mContext, item.getPicurl(), (ImageView) helper.getView(R.id.head),false);
    }

}
