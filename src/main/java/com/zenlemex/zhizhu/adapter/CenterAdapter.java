/*
 * Binds center entries into tiles with a picture, a bold title and a subtitle. The subtitle of
 * each of the first four positions gets its own background shape.
 */
package com.zenlemex.zhizhu.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenlemex.zhizhu.R;
import com.zenlemex.zhizhu.bean.CenterBean;
import com.talratra.sdk.glide.GlideUtil;

public class CenterAdapter extends BaseQuickAdapter<CenterBean.TypeBean, BaseViewHolder> {

    private Context mContext;

    public CenterAdapter(Context context, int layout) {
        super(layout);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, final CenterBean.TypeBean item) {
        GlideUtil.getInstance().load(mContext, item.getPic(), (ImageView) helper.getView(R.id.pic), false);

        TextView tv = (TextView) helper.getView(R.id.name);
        // Fake bold thickens the title through its paint, so the view needs no bold typeface.
        tv.getPaint().setFakeBoldText(true);

        helper.setText(R.id.name, item.getTitle())
                .setText(R.id.content, item.getSubtitle());

        // Positions 0 to 3 each get a distinct subtitle background. For position 4 and later
        // nothing is set here, so the view keeps the background it got from its layout or from an
        // earlier bind of the recycled row.
        if(helper.getLayoutPosition()==0)
        {
            helper.getView(R.id.content).setBackgroundResource(R.drawable.shape_center);
        }else if(helper.getLayoutPosition()==1)
        {
            helper.getView(R.id.content).setBackgroundResource(R.drawable.shape_center2);
        }else if(helper.getLayoutPosition()==2)
        {
            helper.getView(R.id.content).setBackgroundResource(R.drawable.shape_center3);
        }else if(helper.getLayoutPosition()==3)
        {
            helper.getView(R.id.content).setBackgroundResource(R.drawable.shape_center4);
        }

    }

}
