/*
 * Shows image paths in a swipeable pager with an "n/total" counter and lets the user delete the
 * visible image. Paths and the start index come from the "paths" and "position" extras. Deletions
 * remove entries from photosPath in place, and the adapter then reports every page as changed so
 * the pager rebuilds them. The back button, system back and deleting the last image all send the
 * remaining list as a local broadcast, which PictureDelete's receiver turns into a listener call,
 * and then close the screen. Tapping an image slides the top bar away or back.
 */
package com.talratra.component.pictureselector;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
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
import com.talratra.component.pictureselector.widget.PhotoViewPage;
import com.talratra.sdk.glide.GlideUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 查看大图Activity
 */
public class PreviewDeleteActivity extends Activity implements
        ViewPager.OnPageChangeListener, View.OnClickListener {

    /**
     * Shrinks as images are deleted; this same list is what returnResult sends back.
     */
    protected List<String> photosPath;
    /**
     * Index of the visible page, set first from the "position" extra and then by onPageSelected.
     */
    protected int current;
    
    private TextView positionTv;
    private PhotoViewPage mViewPager;
    private RelativeLayout layoutTop;
    private ImageView btnBack;
    private ImageView delete;

    /**
     * True while the top bar is slid off-screen.
     */
    protected boolean isUp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photodelete);

        positionTv = (TextView)findViewById(R.id.position);
        layoutTop = (RelativeLayout) findViewById(R.id.layout_top_app);
        btnBack = (ImageView) findViewById(R.id.btn_back_app);
        delete = (ImageView) findViewById(R.id.delete);
        mViewPager = (PhotoViewPage) findViewById(R.id.vp_base_app);

        delete.setOnClickListener(this);

        btnBack.setOnClickListener(this);
        mViewPager.addOnPageChangeListener(this);
        mViewPager.setOffscreenPageLimit(3);

        overridePendingTransition(R.anim.activity_alpha_action_in, 0);
        initData();
    }


    public void initData() {
        Bundle bundle = getIntent().getExtras();
        photosPath = bundle.getStringArrayList("paths");
        current = bundle.getInt("position");

        bindData();
    }

    protected void bindData() {

    	// The counter is set before the adapter is attached; for example, position 2 of 5 paths
    	// shows "3/5".
    	upDataPosition();
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setCurrentItem(current);
    }
    
    private void upDataPosition(){
        // Shows a 1-based index over the number of paths that remain.
        positionTv.setText((current + 1) + "/" + photosPath.size());
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.btn_back_app) {// 返回
        	returnResult();
        }else if(v.getId() == R.id.delete){
        	// Deleting the only image empties the list and leaves at once, so the caller receives
        	// an empty list.
        	if(photosPath.size() == 1){
        		photosPath.clear();
        		returnResult();
        	}else {
        		// Removes only while current is still a valid index; with 4 paths and current 3,
        		// the last path is removed and 3 remain.
        		if(photosPath.size() - 1 >= current){
        			photosPath.remove(current);
        		}
        		// Together with getItemPosition returning POSITION_NONE, this makes the pager drop
        		// and rebuild its live pages against the shorter list.
        		mPagerAdapter.notifyDataSetChanged();
        	}
        }
    }
    
    @Override
    public void onBackPressed() {
    	super.onBackPressed();
    	// System back also delivers the remaining list to the caller.
    	returnResult();
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    	Log.e("zwj" , "...onPageScrollStateChanged");
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    	Log.e("zwj" , "...onPageScrolled");
    	// The counter is refreshed on every scroll callback, not on selection, and reads current
    	// and the list size at that moment.
    	upDataPosition();
    }

    @Override
    public void onPageSelected(int arg0) {
        // Only records the index; the counter text changes on the next onPageScrolled.
        current = arg0;

    }


    private PagerAdapter mPagerAdapter = new PagerAdapter() {
    	
    	private int mChildCount = 0;
    	
        @Override
        public int getCount() {
            return null == photosPath ? 0 : photosPath.size();
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {

            View view = null;
            int maxWidth = CommonUtil.getScreenWidth(container.getContext());

            if (photosPath.get(position).contains(".gif")
                    || photosPath.get(position).contains(".GIF")) {
                view = LayoutInflater.from(container.getContext()).inflate(R.layout.preview_photo_item, null);
                MyPhotoView photoView = (MyPhotoView) view.findViewById(R.id.photo_view);
                int picHeight = 0;

                // Decodes the whole bitmap just to read its size; if decoding returns null,
                // picHeight stays 0 and the page fills its parent.
                Bitmap bitmap = BitmapFactory.decodeFile(photosPath.get(position));
                if(bitmap != null){
                	if(bitmap.getWidth() != 0){
                		picHeight = bitmap.getHeight() * maxWidth / bitmap.getWidth();
                	}
                }
                
                ViewGroup.LayoutParams params;
                // An image taller than the screen at full width gets its exact size; shorter ones
                // fill the parent.
                if(picHeight > CommonUtil.getScreenHeight(container.getContext())){
                    params = new LinearLayout.LayoutParams(maxWidth, picHeight);
                }else{
                	params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                }
                photoView.setLayoutParams(params);
                photoView.setOnViewTapListener(viewTapListener);
                GlideUtil.getInstance().loadFile(PreviewDeleteActivity.this, new File(photosPath.get(position)), photoView, true, false);

            } else {
                view = LayoutInflater.from(container.getContext()).inflate(R.layout.preview_photo_item2, null);
                SubsamplingScaleImageView imageView = (SubsamplingScaleImageView) view.findViewById(R.id.imageView);
                Bitmap bitmap = BitmapFactory.decodeFile(photosPath.get(position));

                imageView.setDoubleTapZoomDuration(300);
                // Zoom limits and height are set only when decoding succeeded; otherwise the view
                // keeps its layout defaults.
                if(bitmap != null && bitmap.getWidth() != 0) {
                    // Four times the fit-to-width scale, also used for double tap: a 540-wide
                    // image on a 1080-wide screen gives 8.0.
                    float maxScale = 4 * ((float) maxWidth / bitmap.getWidth());
                    imageView.setMaxScale(maxScale);
                    imageView.setDoubleTapZoomScale(maxScale);

                    int finalH = bitmap.getHeight() * maxWidth / bitmap.getWidth();
                    ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(maxWidth, finalH);
                    imageView.setLayoutParams(params);
                }
                imageView.setImage(ImageSource.uri(photosPath.get(position)));
                imageView.setOnClickListener(imgClickListener);
            }
            container.addView(view);
            return view;
        }
        
        @Override
        public int getItemPosition(Object object) {
        	// Force all pages to be recreated after a deletion
        	return POSITION_NONE;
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
     * Toggles only the top bar, because this screen has no bottom bar; isUp records whether it is
     * hidden.
     */
    private View.OnClickListener imgClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (!isUp) {
            	new AnimationUtil(getApplicationContext(), R.anim.top_translate_up).
            	setInterpolator(new LinearInterpolator()).setFillAfter(true).startAnimation(layoutTop);

                isUp = true;
            } else {

                new AnimationUtil(getApplicationContext(), R.anim.top_translate_down).
                        setInterpolator(new LinearInterpolator()).setFillAfter(true).startAnimation(layoutTop);

                isUp = false;
            }
        }
    };


    /**
     * Same top-bar toggle for GIF pages, which report taps through PhotoViewAttacher.
     */
    private PhotoViewAttacher.OnViewTapListener viewTapListener = new PhotoViewAttacher.OnViewTapListener() {

        @Override
        public void onViewTap(View view, float x, float y) {
            if (!isUp) {
                new AnimationUtil(getApplicationContext(), R.anim.top_translate_up).
                        setInterpolator(new LinearInterpolator()).setFillAfter(true).startAnimation(layoutTop);

                isUp = true;
            } else {

            	new AnimationUtil(getApplicationContext(), R.anim.top_translate_down).
                        setInterpolator(new LinearInterpolator()).setFillAfter(true).startAnimation(layoutTop);
                isUp = false;
            }
        }
    };
    
    
    /**
     * Sends photosPath itself, cast to ArrayList, under the action that PictureDelete's receiver
     * listens for, and then closes this screen.
     */
    public void returnResult(){
    	Intent intent = new Intent();
    	intent.setAction("com.talratra.component.pictureselector.deleteimage");
        intent.putStringArrayListExtra("result_image", (ArrayList<String>)photosPath);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        finish();
    }
    
}
