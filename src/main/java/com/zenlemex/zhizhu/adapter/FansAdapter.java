/*
 * Binds fan rows. The nickname and phone number share one text view on two lines, and only the
 * nickname is styled. The level badge shows only when a level is present. The avatar loads through
 * GlideUtil.
 */
package com.zenlemex.zhizhu.adapter;

import android.app.Activity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenlemex.zhizhu.R;
import com.zenlemex.zhizhu.bean.FansBean;
import com.talratra.sdk.glide.GlideUtil;

public class FansAdapter extends BaseQuickAdapter<FansBean, BaseViewHolder> {

    private Activity mContext;

    public FansAdapter(Activity mContext, int layoutResId) {
        super(layoutResId);
        this.mContext = mContext;
    }

    @Override
    protected void convert(BaseViewHolder helper, FansBean item) {
        SpannableString spannableStrings = new SpannableString(item.getNickname() + "\n" + item.getTel());

        // The span covers 0 to the nickname's length, so only the first line takes tvMain2.
        // Nickname "Amy" with tel "123" gives "Amy\n123", styled over indices 0 to 3. A null
        // nickname throws here on length().
        spannableStrings.setSpan(new TextAppearanceSpan(mContext, R.style.tvMain2), 0, item.getNickname().length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        // TextUtils.isEmpty treats null and "" alike, and either one hides the badge. Both
        // branches set visibility, so recycled rows reset.
        if (TextUtils.isEmpty(item.getLevel())) {
            helper.getView(R.id.level).setVisibility(View.GONE);
        } else {
            helper.getView(R.id.level).setVisibility(View.VISIBLE);
        }
        helper.setText(R.id.name, spannableStrings)
                .setText(R.id.level, item.getLevel())
                .setText(R.id.time, item.getCreatetime());
        GlideUtil.getInstance().load(mContext, item.getAvatar(), (ImageView) helper.getView(R.id.head), true);

    }
}
