/*
 * Fragment that inflates the fragment_dkt layout and performs no data loading or view setup.
 */
package com.zenlemex.zhizhu.fragment;

import android.view.View;

import com.zenlemex.zhizhu.R;

public class DktFragment extends BaseFragment {

    @Override
    public int getRootViewId() {
        return R.layout.fragment_dkt;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView(View view) {

    }

}
