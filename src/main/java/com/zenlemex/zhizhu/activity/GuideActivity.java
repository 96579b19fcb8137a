/*
 * Shows three full-screen guide images in a ViewPager, then opens MainActivity and finishes the
 * guide. The jump button is visible on the first two pages and is swapped for the confirm button
 * on the last one. Both buttons start MainActivity and call finish, so Back does not return to the
 * guide.
 */
package com.zenlemex.zhizhu.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenlemex.zhizhu.R;
import com.zenlemex.zhizhu.adapter.GuidePagerAdapter;
import com.zenlemex.zhizhu.util.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity {

    private ViewPager viewPager;
    // 资源id数组
    private int[] imageIdArray;
    private List viewList;

    @Override
    public int getRootViewId() {
        return R.layout.activity_guide;
    }

    @Override
    public void initView() {
        StatusBarUtil.setStatusBarTran(this);

        viewPager = (ViewPager) findViewById(R.id.view_pager);
        initViewPager();

        // Confirm and jump do the same thing: they start MainActivity and close this screen.
        findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GuideActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });

        findViewById(R.id.jump).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GuideActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    private void initViewPager() {
        // 资源id数组
        imageIdArray = new int[]{R.drawable.img_ydy01,
                R.drawable.img_ydy02, R.drawable.img_ydy03};

        viewList = new ArrayList<ImageView>();
        // 将资源id数组转换成imageview添加到viewlist中
        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        for(int i=0;i<imageIdArray.length;i++){
            ImageView iv = new ImageView(this);
            // 设置所有元素的布局为mParams
            iv.setLayoutParams(mParams);
            // 设置iv的背景为imageIdArray的第i项
            iv.setBackgroundResource(imageIdArray[i]);
            viewList.add(iv);
        }

        viewPager.setAdapter(new GuidePagerAdapter(viewList));

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Index 2 is the last page of the three in imageIdArray, so only that page shows
                // confirm instead of jump.
                if (position == 2){
                    findViewById(R.id.confirm).setVisibility(View.VISIBLE);
                    findViewById(R.id.jump).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.confirm).setVisibility(View.GONE);
                    findViewById(R.id.jump).setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void initData() {

    }
}
