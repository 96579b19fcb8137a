/*
 * Shows the CONTENT string from its arguments in a single text view: getParameters reads it, and
 * initView sets it only when present, otherwise leaving the layout's own text.
 */
package com.zenlemex.zhizhu.fragment;

import android.view.View;
import android.widget.TextView;

import com.zenlemex.zhizhu.R;

public class InfoListFragment extends BaseFragment {

    private TextView tvContent;

    private String content;

    @Override
    public int getRootViewId() {
        return R.layout.fragment_info_list;
    }

    @Override
    public void getParameters(){
        super.getParameters();
        content = getArguments().getString("CONTENT");
    }

    @Override
    public void initView(final View rootView) {

        tvContent = (TextView)rootView.findViewById(R.id.content);
        if(content != null){
            tvContent.setText(content);
        }
    }

    @Override
    public void initData() {

    }

}
