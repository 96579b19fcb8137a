/*
 * Shows a full-screen, swipeable preview of image paths passed in the launch intent and lets the
 * user add or remove each image from the selection set kept statically on PhotoBrowseActivity. The
 * pager adapter inflates one of two page layouts per path: a MyPhotoView loaded through GlideUtil
 * for GIFs, or a SubsamplingScaleImageView for everything else. Tapping either kind of page slides
 * the top and bottom bars off-screen or back. Page changes update current, which every selection
 * action and updateSelectState read. The finish button returns RESULT_OK with an empty intent, so
 * the caller must read the chosen paths from the shared set itself.
 */
package com.talratra.component.pictureselector;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.talratra.component.pictureselector.photoview.PhotoViewAttacher;
import com.talratra.component.pictureselector.widget.AlertMsgDialog;
import com.talratra.component.pictureselector.widget.PhotoViewPage;
import com.talratra.sdk.glide.GlideUtil;

import java.io.File;
import java.util.List;

/**
 * 查看大图Activity
 */
public class PhotoPreviewActivity extends Activity implements
        ViewPager.OnPageChangeListener, View.OnClickListener {

    /**
     * Paths to preview, taken from the "paths" extra; a page's index equals its path's index in
     * this list.
     */
    protected List<String> photosPath;
    /**
     * Index of the visible page, set first from the "position" extra and then by onPageSelected.
     */
    protected int current;

    private PhotoViewPage mViewPager;
    private LinearLayout finish;
    private RelativeLayout layoutTop;
    private RelativeLayout layoutBottom;
    private ImageView btnBack;
    private ImageView select;
    private TextView select_count;

    /**
     * True while the bars are slid away; while it is set, the back, select and finish buttons
     * ignore clicks.
     */
    protected boolean isUp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photopreview);

        finish = (LinearLayout) findViewById(R.id.finish);
        finish.setOnClickListener(this);
        select_count = (TextView) findViewById(R.id.select_count);
        layoutTop = (RelativeLayout) findViewById(R.id.layout_top_app);
        layoutBottom = (RelativeLayout) findViewById(R.id.layout_bottom_app);
        btnBack = (ImageView) findViewById(R.id.btn_back_app);
        select = (ImageView) findViewById(R.id.select);
        mViewPager = (PhotoViewPage) findViewById(R.id.vp_base_app);

        select.setOnClickListener(this);

        btnBack.setOnClickListener(this);
        mViewPager.addOnPageChangeListener(this);
        // Keeps up to three pages on each side of the visible one alive, so nearby pages are not
        // inflated and measured again on every swipe.
        mViewPager.setOffscreenPageLimit(3);

        // Fades this activity in and gives the previous activity no exit animation.
        overridePendingTransition(R.anim.activity_alpha_action_in, 0);
        // Must run after all views are looked up, because initData calls updateSelectState, which
        // uses select and select_count.
        initData();
    }


    /**
     * Expects a "paths" string list and an int "position" in the extras; getInt yields 0 when
     * "position" is absent.
     */
    public void initData() {
        Bundle bundle = getIntent().getExtras();
        photosPath = bundle.getStringArrayList("paths");
        current = bundle.getInt("position");

        updateSelectState();

        bindData();
    }

    protected void bindData() {
        mViewPager.setAdapter(mPagerAdapter);
        // updateSelectState has already run in initData, so the select icon matches the starting
        // page before any page change is reported.
        mViewPager.setCurrentItem(current);
    }

    @Override
    public void onClick(View v) {

        // Back closes without calling setResult, so the caller receives RESULT_CANCELED.
        if (v.getId() == R.id.btn_back_app) {// 返回

            if (isUp)
                return;
            finish();

        } else if (v.getId() == R.id.select) {
            if (isUp)
                return;
            // Toggles the current path: removes it if present, refuses when the set already holds
            // maxSelectCount entries, and adds it otherwise. Example: with a limit of 9 and 9
            // paths chosen, tapping an unselected image only shows the limit dialog, while tapping
            // a selected one removes it and the count drops to 8.
            if (PhotoBrowseActivity.mSelectedImage.contains(photosPath
                    .get(current))) {
                PhotoBrowseActivity.mSelectedImage.remove(photosPath
                        .get(current));

                // Announces the change with a global broadcast so other components that hold the
                // shared set can react; the limit branch sends nothing because nothing changed.
                Intent intent2 = new Intent();
                intent2.setAction("com.talratra.component.pictureselector.selectupdata");
                sendBroadcast(intent2);
            } else if (PhotoBrowseActivity.mSelectedImage.size() >= PhotoBrowseActivity.maxSelectCount) {
                new AlertMsgDialog(this, "你最多只能选择" + PhotoBrowseActivity.maxSelectCount + "张照片", "确定", null).show();
            } else {
                PhotoBrowseActivity.mSelectedImage.add(photosPath.get(current));

                Intent intent2 = new Intent();
                intent2.setAction("com.talratra.component.pictureselector.selectupdata");
                sendBroadcast(intent2);
            }
            // Runs after all three branches, so the icon and counter reflect the set after the
            // toggle, or stay the same after the dialog.
            updateSelectState();

        } else if (v.getId() == R.id.finish) {
            if (isUp)
                return;
            if (PhotoBrowseActivity.mSelectedImage.size() == 0) {// 如果此时没有选中其他图片，那么默认选中当前预览图片
                PhotoBrowseActivity.mSelectedImage.add(photosPath.get(current));
                updateSelectState();
            }
            // The result intent carries no extras; the chosen paths exist only in
            // PhotoBrowseActivity.mSelectedImage.
            Intent data = new Intent();
            setResult(Activity.RESULT_OK, data);
            finish();
        }

    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int arg0) {
        // Keeps current in step with the visible page, so select and finish act on the image the
        // user is looking at.
        current = arg0;
        updateSelectState();

    }

    /**
     * Shows the checked icon only if the current path is in the set, and shows the set's size in
     * select_count, hiding it at zero; for example, 3 selected shows "3".
     */
    protected void updateSelectState() {
        if (PhotoBrowseActivity.mSelectedImage.contains(photosPath.get(current))) {
            select.setBackgroundResource(R.drawable.circular_check);
        } else {
            select.setBackgroundResource(R.drawable.circular_uncheck);
        }
        if (PhotoBrowseActivity.mSelectedImage.size() > 0) {
            select_count.setText(PhotoBrowseActivity.mSelectedImage.size() + "");
            select_count.setVisibility(View.VISIBLE);
        } else {
            select_count.setVisibility(View.GONE);
        }
    }

    /**
     * Builds pages on demand; getCount returns 0 while photosPath is null, so the pager stays
     * empty until initData has run.
     */
    private PagerAdapter mPagerAdapter = new PagerAdapter() {

        @Override
        public int getCount() {
            return null == photosPath ? 0 : photosPath.size();
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {

            View view = null;
            // The screen width is the display width used to size both kinds of page.
            int maxWidth = CommonUtil.getScreenWidth(container.getContext());

            // Matches ".gif" or ".GIF" anywhere in the path, not only as the extension; other
            // casings such as ".Gif" take the non-GIF branch.
            if (photosPath.get(position).contains(".gif")
                    || photosPath.get(position).contains(".GIF")) {
                view = LayoutInflater.from(container.getContext()).inflate(R.layout.preview_photo_item, null);
                MyPhotoView photoView = (MyPhotoView) view.findViewById(R.id.photo_view);
                int picHeight = 0;

                BitmapFactory.Options options = new BitmapFactory.Options();
                // With inJustDecodeBounds set, decodeFile reads only the dimensions into outWidth
                // and outHeight and allocates no pixels.
                options.inJustDecodeBounds = true;

                BitmapFactory.decodeFile(photosPath.get(position), options);
                int w = options.outWidth;
                int h = options.outHeight;
                if(w != 0){
                    // Height at full screen width, keeping the aspect ratio: an 800x4000 image on
                    // a 1080-wide screen gives 4000*1080/800 = 5400.
                    picHeight = h * maxWidth / w;
                }
                ViewGroup.LayoutParams params;
                // Only an image taller than the screen at full width gets that exact size; shorter
                // ones fill the parent. On a 1920-high screen, the 5400 example takes the first
                // branch.
                if(picHeight > CommonUtil.getScreenHeight(container.getContext())){
                    params = new LinearLayout.LayoutParams(maxWidth, picHeight);
                }else{
                    params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                }
                photoView.setLayoutParams(params);
                photoView.setOnViewTapListener(viewTapListener);
                GlideUtil.getInstance().loadFile(PhotoPreviewActivity.this, new File(photosPath.get(position)), photoView, true, false);

            } else {
                view = LayoutInflater.from(container.getContext()).inflate(R.layout.preview_photo_item2, null);
                SubsamplingScaleImageView imageView = (SubsamplingScaleImageView) view.findViewById(R.id.imageView);

                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;

                BitmapFactory.decodeFile(photosPath.get(position), options);
                int w = options.outWidth;
                int h = options.outHeight;
                Log.e("zwj" , "...w="+w+",h="+h);

                imageView.setDoubleTapZoomDuration(300);
                if(w != 0) {
                    // Allows zooming to four times the fit-to-width scale, and a double tap jumps
                    // straight there: a 540-wide image on a 1080-wide screen gives 4*2.0 = 8.0.
                    float maxScale = 4 * ((float) maxWidth / w);
                    imageView.setMaxScale(maxScale);
                    imageView.setDoubleTapZoomScale(maxScale);

                    // View height at full width, keeping the aspect ratio: a 2000x1500 image on a
                    // 1080-wide screen gives 1500*1080/2000 = 810.
                    int finalH = h * maxWidth / w;
                    ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(maxWidth, finalH);
                    imageView.setLayoutParams(params);
                }
                imageView.setImage(ImageSource.uri(photosPath.get(position)));
                // Non-GIF pages toggle the bars through imgClickListener; GIF pages report taps
                // through viewTapListener, which does the same.
                imageView.setOnClickListener(imgClickListener);
            }
            // The page view is also the key object that isViewFromObject compares by identity and
            // destroyItem removes.
            container.addView(view);
            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    };

    /**
     * Slides the top bar up and the bottom bar down to hide them, or reverses both, then flips
     * isUp; setFillAfter keeps the bars at their end positions once the animation ends.
     */
    private View.OnClickListener imgClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (!isUp) {
                new AnimationUtil(getApplicationContext(), R.anim.top_translate_up).
                        setInterpolator(new LinearInterpolator()).setFillAfter(true).startAnimation(layoutTop);
                new AnimationUtil(getApplicationContext(), R.anim.bottom_translate_down).
                        setInterpolator(new LinearInterpolator()).setFillAfter(true).startAnimation(layoutBottom);
                isUp = true;
            } else {
                new AnimationUtil(getApplicationContext(), R.anim.top_translate_down).
                        setInterpolator(new LinearInterpolator()).setFillAfter(true).startAnimation(layoutTop);

                new AnimationUtil(getApplicationContext(), R.anim.bottom_translate_up).
                        setInterpolator(new LinearInterpolator()).setFillAfter(true).startAnimation(layoutBottom);

                isUp = false;
            }
        }
    };


    /**
     * Same toggle as imgClickListener, for GIF pages, which report taps through PhotoViewAttacher
     * rather than a click listener.
     */
    private PhotoViewAttacher.OnViewTapListener viewTapListener = new PhotoViewAttacher.OnViewTapListener() {

        @Override
        public void onViewTap(View view, float x, float y) {
            if (!isUp) {
                new AnimationUtil(getApplicationContext(), R.anim.top_translate_up).
                        setInterpolator(new LinearInterpolator()).setFillAfter(true).startAnimation(layoutTop);

                new AnimationUtil(getApplicationContext(), R.anim.bottom_translate_down).
                        setInterpolator(new LinearInterpolator()).setFillAfter(true).startAnimation(layoutBottom);

                isUp = true;
            } else {
                new AnimationUtil(getApplicationContext(), R.anim.top_translate_down).
                        setInterpolator(new LinearInterpolator()).setFillAfter(true).startAnimation(layoutTop);

                new AnimationUtil(getApplicationContext(), R.anim.bottom_translate_up).
                        setInterpolator(new LinearInterpolator()).setFillAfter(true).startAnimation(layoutBottom);

                isUp = false;
            }
        }
    };

}
