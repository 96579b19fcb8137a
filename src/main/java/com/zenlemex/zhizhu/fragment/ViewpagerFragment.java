/*
 * Shows a banner of ad images from a list copied in the constructor, with a row of dot indicators
 * below it. initView finds the banner and the indicator row, and initData then passes the list to
 * setAdInfo, so the views must exist before the data step runs. When the banner has more than one
 * page, setAdInfo builds the dots, turns on auto-scroll and looping, and moves the white dot as
 * pages change. Tapping an image opens PhotoActivity with every ad picture, starting at the one
 * that was tapped.
 */
package com.zenlemex.zhizhu.fragment;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.zenlemex.zhizhu.R;
import com.zenlemex.zhizhu.activity.PhotoActivity;
import com.zenlemex.zhizhu.bean.LbadBean;
import com.zenlemex.zhizhu.bean.PhotoBean;
import com.zenlemex.zhizhu.util.CommonUtil;
import com.makeramen.roundedimageview.RoundedImageView;
import com.talratra.sdk.glide.GlideUtil;

import java.util.ArrayList;
import java.util.List;

public class ViewpagerFragment extends BaseFragment {

    private ConvenientBanner topCb;
    private LinearLayout topIndicatLay;

    /**
     * Filled only by the list constructor. A fragment built with the no-argument constructor,
     * including one the system recreates, shows an empty banner.
     */
    private List<LbadBean> lbadList = new ArrayList<>();

    public ViewpagerFragment() {
    }
    public ViewpagerFragment(List<LbadBean> adList) {
        lbadList.addAll(adList);
    }

    @Override
    public int getRootViewId() {
        return R.layout.fragment_viewpager;
    }

    @Override
    public void initView(View view) {

        topCb = (ConvenientBanner) view.findViewById(R.id.top_cb);
        topIndicatLay = (LinearLayout) view.findViewById(R.id.top_indicator_lay);

    }

    @Override
    public void initData() {
        setAdInfo(lbadList);
    }

    /**
     * Clears the row and builds one 6dp dot per page with 5dp side margins, all sharing one params
     * object; the first dot is white and the rest are gray. For example, page 3 gives three dots
     * with dot 0 white. For 1 or fewer pages the row is left empty and an empty array is returned.
     */
    private ImageView[] initCenterIndicator(LinearLayout indicatorLay, int page) {

        indicatorLay.removeAllViews();
        ImageView[] imageViews;
        if (page > 1) {

            imageViews = new ImageView[page];
            ImageView imageView;

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    CommonUtil.dip2px(getActivity(), 6), CommonUtil.dip2px(getActivity(), 6));
            params.setMargins(CommonUtil.dip2px(getActivity(), 5), 0, CommonUtil.dip2px(getActivity(), 5), 0);
            for (int i = 0; i < page; i++) {
                imageView = new ImageView(getActivity());
                if (i == 0) {
                    imageView.setImageResource(R.drawable.white_circle_point);
                } else {
                    imageView.setImageResource(R.drawable.gray_circle_point);
                }
                imageView.setLayoutParams(params);
                indicatorLay.addView(imageView);
                imageViews[i] = imageView;
            }
        } else {

            imageViews = new ImageView[0];
        }

        return imageViews;
    }

    public void setAdInfo(List<LbadBean> infos){
        topCb.setPages(new CBViewHolderCreator<ImageViewHolder>() {
            @Override
            public ImageViewHolder createHolder() {
                // Each banner page gets a holder that passes placeholder type 3 to the image
                // loader.
                return new ImageViewHolder(3);
            }
        }, infos);
        ImageView[] imageViews;

        // With two or more ads the banner auto-turns every 5000 ms and loops. With one or none
        // there are no dots and no looping.
        if (infos.size() > 1) {
            imageViews = initCenterIndicator(topIndicatLay, infos.size());
            topCb.startTurning(5000);
            topCb.setCanLoop(true);
        } else {
            imageViews = new ImageView[0];
            topCb.setCanLoop(false);
        }

        // A final copy is needed so the page listener can capture the dot array.
        final ImageView[] finalIndicat = imageViews;
        topCb.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setCenterIndicator(finalIndicat, position);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

        topCb.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {

            }
        });

    }

    /**
     * Sets every dot to gray, then whites the one at index if it is in range. For example, with
     * three dots and index 1 the second dot is white; an index of 3 or more leaves all dots gray.
     */
    private void setCenterIndicator(ImageView[] indicator, int index) {
        if (indicator == null) {
            return;
        }
        for (int i = 0; i < indicator.length; i++) {
            indicator[i].setImageResource(R.drawable.gray_circle_point);
        }
        if (indicator.length > index){
            indicator[index].setImageResource(R.drawable.white_circle_point);
        }

    }

    /**
     * One holder per banner page. createView shows a placeholder drawable stretched to fit, and
     * UpdateUI loads the ad picture into that view.
     */
    public class ImageViewHolder implements com.bigkoo.convenientbanner.holder.Holder<LbadBean> {

        private RoundedImageView imageView;
        private int placeHolderType;

        public ImageViewHolder(int placeHolderType) {
            this.placeHolderType = placeHolderType;
        }

        @Override
        public View createView(Context context) {
            imageView = new RoundedImageView(context);
            imageView.setImageResource(R.drawable.img_zwt);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, final int position, LbadBean data) {

            GlideUtil.getInstance().load(getActivity(), data.getPic(), imageView, false, placeHolderType);


            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The viewer list is rebuilt from the fragment's copied lbadList on each tap.
                    // position is the tapped item's index, so the viewer opens at that picture.
                    ArrayList<PhotoBean> paths = new ArrayList<>();
                    for (LbadBean bean : lbadList) {
                        PhotoBean photoBean = new PhotoBean();
                        photoBean.setPhoto_url(bean.getPic());
                        paths.add(photoBean);
                    }
                    Intent in = new Intent(getActivity(), PhotoActivity.class);
                    in.putExtra("paths", paths);
                    in.putExtra("position", position);
                    startActivity(in);
                }
            });
        }
    }

}
