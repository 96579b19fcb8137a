/*
 * Supplies tag views for a TagFlowLayout from a list of strings, inflating one tag_search layout
 * per position and setting its text. Clicks on a tag's TextView are forwarded with that tag's
 * position to an optional OnTagClickListener.
 */
package com.zenlemex.zhizhu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zenlemex.zhizhu.R;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.List;

public class SearchTagAdapter extends TagAdapter {

    private List<String> tagList;
    private Context mContext;
    private TagFlowLayout mflowLayout;

    public SearchTagAdapter(Context context, TagFlowLayout flowLayout, List<String> tagList) {
        super(tagList);
        this.tagList = tagList;
        this.mContext = context;
        this.mflowLayout = flowLayout;
    }

    /**
     * May be null. It is read at click time, so a listener set after the views are built still
     * receives clicks.
     */
    private OnTagClickListener mListener;

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public View getView(FlowLayout parent, final int position, Object o) {
        // Inflated against the flow layout for its layout params but not attached to it; the inner
        // TextView is returned rather than the inflated root.
        View convertView = LayoutInflater.from(mContext).inflate(R.layout.tag_search, mflowLayout, false);
        TextView textView = (TextView) convertView.findViewById(R.id.tag);
        textView.setText(tagList.get(position));
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    // The position is captured when the view is built, so it refers to the index
                    // in tagList at that time.
                    mListener.onTagClick(position);
                }
            }
        });

        return textView;
    }

    public interface OnTagClickListener {
        void onTagClick(int position);

    }

}
