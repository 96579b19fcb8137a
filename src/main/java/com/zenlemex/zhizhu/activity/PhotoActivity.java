/*
 * Shows a swipeable full-screen gallery of PhotoBean images starting at a given index, with a page
 * counter and a button that saves the current image to the device gallery. The intent extras fill
 * photosPath, current and bottom. initData then shows or hides the bottom bar, sets the counter
 * and attaches the adapter. Each page inflates either a layout for GIFs or a zoomable view for
 * other images, and tapping any page closes the screen with a fade. Paging updates current, which
 * both the counter and save read.
 */
package com.zenlemex.zhizhu.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.zenlemex.zhizhu.R;
import com.zenlemex.zhizhu.bean.PhotoBean;
import com.zenlemex.zhizhu.common.PermissionConstant;
import com.zenlemex.zhizhu.util.CommonUtil;
import com.zenlemex.zhizhu.util.StatusBarUtil;
import com.talratra.component.pictureselector.widget.PhotoViewPage;
import com.talratra.component.pictureselector.MyPhotoView;
import com.talratra.component.pictureselector.photoview.PhotoViewAttacher;
import com.talratra.sdk.glide.GlideUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotoActivity extends BasePermActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
    /**
     * Zero-based index of the page being shown; set from the "position" extra, then by
     * onPageSelected, and used by the counter and by save.
     */
    protected int current;
    private PhotoViewPage mViewPager;
    private TextView pageNum;
    private ImageView downLoad;
    private LinearLayout finish;

    protected boolean isUp;
    /**
     * Images to page through, read from the "paths" extra; null makes the adapter report no pages
     * and leaves the counter unset.
     */
    protected List<PhotoBean> photosPath;
    private boolean bottom = true;//是否显示底部

    @Override
    public void initView() {
        StatusBarUtil.setStatusBarTran(this);
        pageNum = (TextView) findViewById(R.id.page_num);
        downLoad = (ImageView) findViewById(R.id.down_load);
        downLoad.setOnClickListener(this);
        mViewPager = (PhotoViewPage) findViewById(R.id.vp_base_app);
        mViewPager.addOnPageChangeListener(this);
        // Keeps up to three pages on each side of the current one alive, so nearby images are not
        // reloaded on every swipe.
        mViewPager.setOffscreenPageLimit(3);
        // Plays the fade-in animation as the screen opens.
        overridePendingTransition(R.anim.activity_alpha_action_in, 0);
    }

    @Override
    public void getParameters() {
        // Throws if the activity was started without extras, since getExtras is used without a
        // null check.
        Bundle bundle = getIntent().getExtras();
        photosPath = (ArrayList<PhotoBean>) bundle.getSerializable("paths");
        current = bundle.getInt("position", 0);
        bottom = bundle.getBoolean("bottom", true);
    }

    @Override
    public void initData() {

        // Relies on initView having found the views and getParameters having read the extras
        // before this runs.
        if(!bottom){
            findViewById(R.id.layout_bottom_app).setVisibility(View.GONE);
        }else{
            findViewById(R.id.layout_bottom_app).setVisibility(View.VISIBLE);
        }

        updateSelectState();
        bindData();
    }


    protected void bindData() {
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setCurrentItem(current);
    }

    /**
     * Builds one page per entry in photosPath, choosing the view type from the entry's URL.
     */
    private PagerAdapter mPagerAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return photosPath == null ? 0 : photosPath.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * 产生一个页卡
         */
        @Override
        public View instantiateItem(final ViewGroup container, int position) {
            View v = null;
            final SubsamplingScaleImageView imageView;
            final int screenWidth = CommonUtil.getScreenWidth(container.getContext());

            // The GIF test is a substring match in two casings, so ".gif" anywhere in the URL
            // picks this branch and a mixed-case ".Gif" does not.
            if(photosPath.get(position).getPhoto_url().contains(".gif") || photosPath.get(position).getPhoto_url().contains(".GIF") ){
                v = LayoutInflater.from(container.getContext()).inflate(R.layout.big_photo_item, null);

                MyPhotoView photoView = (MyPhotoView)v.findViewById(R.id.photo_view);

                int h = 0;

                // Height is scaled to fill the screen width, e.g. screen width 1080 with a
                // 500x2000 image gives 1080*2000/500 = 4320; a zero width keeps h at 0, which
                // falls to the full-parent size below.
                if(photosPath.get(position).getW() !=0){
                    h = screenWidth * photosPath.get(position).getH() / photosPath.get(position).getW();
                }

                //如果高度超了屏幕
                if(h > CommonUtil.getScreenHeight(container.getContext())){
                    // A page taller than the screen gets its full fixed size so it can be
                    // scrolled; otherwise the view fills the page.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(screenWidth, h);
                    photoView.setLayoutParams(layoutParams);
                }else{
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    photoView.setLayoutParams(layoutParams);
                }
                Log.e("zwj","..url="+photosPath.get(position).getPhoto_url());

                GlideUtil.getInstance().loadGif(PhotoActivity.this,photosPath.get(position).getPhoto_url(),photoView,false);
                photoView.setOnViewTapListener(viewTapListener);

            }else{
                v = LayoutInflater.from(container.getContext()).inflate(R.layout.big_photo_item2, null);
                imageView = (SubsamplingScaleImageView) v.findViewById(R.id.imageView);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                        overridePendingTransition(R.anim.activity_alpha_action_in,0);
                    }
                });
                Log.e("zwj","..url="+photosPath.get(position).getPhoto_url());

                // Network images are first fetched to a file, because setScaleImage reads the
                // image size from a local path.
                if(photosPath.get(position).isNet()){
                    GlideUtil.getInstance().load(PhotoActivity.this, photosPath.get(position).getPhoto_url(), new GlideUtil.onFileRequestListener() {
                        @Override
                        public void onSuccess(File file) {
                            if(file != null&& file.getAbsolutePath()!=null){
                                PhotoActivity.this.setScaleImage(imageView,file.getAbsolutePath(),screenWidth);
                            }
                        }

                        @Override
                        public void onFail(Exception e) {

                        }
                    });
                }else{
                    // For local entries the photo URL is used directly as a file path.
                    PhotoActivity.this.setScaleImage(imageView,photosPath.get(position).getPhoto_url(),screenWidth);
                }


            }

            // The page must be added to the container here; isViewFromObject matches by identity,
            // so the returned view is also the key.
            container.addView(v);
            return v;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    };

    /**
     * Sizes the view to the screen width and lets it zoom to four times the fit-to-width scale.
     * Example: screen width 1080 and a 540x960 file give sca = 2.0, max and double-tap scale 8.0,
     * and a 1080x1920 view. When the bounds report a zero width, the size and scale limits are
     * left as they were.
     */
    private void setScaleImage(SubsamplingScaleImageView imageView,String url,int screenWidth){
        imageView.setDoubleTapZoomDuration(300);
        BitmapFactory.Options o = new BitmapFactory.Options();
        // Reads only the image's dimensions, without decoding its pixels.
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(url, o);
        int height = o.outHeight;
        int width = o.outWidth;
        if(width != 0) {
            float sca = (float) screenWidth / width;
            float ms = sca * 4;
            imageView.setMaxScale(ms);
            imageView.setDoubleTapZoomScale(ms);
            height = screenWidth * height / width;
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(screenWidth, height);
            imageView.setLayoutParams(layoutParams);
        }
        imageView.setImage(ImageSource.uri(url));
    }

    private PhotoViewAttacher.OnViewTapListener viewTapListener = new PhotoViewAttacher.OnViewTapListener() {
        @Override
        public void onViewTap(View view, float x, float y) {
            finish();
            overridePendingTransition(R.anim.activity_alpha_action_in, 0);
        }
    };


    @Override
    public int getRootViewId() {
        return R.layout.activity_photo;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.down_load://保存图片
                // On Android 6.0 and up the storage permissions from getPermissions go through
                // checkPermission first, and doPermissinosSuc is the override that calls save;
                // older versions call save directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    checkPermission();
                } else {
                    save();
                }
                break;
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        this.current = i;
        updateSelectState();
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    /**
     * Loads the current page's image as a bitmap, inserts it into the MediaStore, then resolves
     * the new content URI to a file path for the media-scan broadcast and the message. Any page
     * swiped to before the load finishes does not change which image is saved, since the URL is
     * read when the load starts.
     */
    private void save() {
        Glide.with(PhotoActivity.this)
                .load(photosPath.get(current).getPhoto_url())
                .asBitmap()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                        Toast.makeText(PhotoActivity.this, "保存失败", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        String insertUrl = MediaStore.Images.Media.insertImage(getContentResolver(), resource, "title", "description");
                        Uri uri = insertUrl == null ? null : Uri.parse(insertUrl);
                        String path = uri == null ? null : CommonUtil.getRealPathFromURI(PhotoActivity.this, uri);
                        // A failed insert gives no url, and a stored row may give no path.
                        if (path == null) {
                            Toast.makeText(PhotoActivity.this, "保存失败", Toast.LENGTH_LONG).show();
                            return;
                        }
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        intent.setData(Uri.fromFile(new File(path)));
                        sendBroadcast(intent);
                        Toast.makeText(PhotoActivity.this, "图片已保存到" + path, Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * Shows a one-based counter, e.g. current 2 of 10 photos gives "3/10".
     */
    protected void updateSelectState() {
        if (!isNull(photosPath)) {
            pageNum.setText((current + 1) + "/" + photosPath.size());
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // Uses the same fade as the other close paths.
        overridePendingTransition(R.anim.activity_alpha_action_in, 0);
    }

    @Override
    protected String[] getPermissions() {
        return PermissionConstant.PERMS_STORAGE;
    }

    @Override
    protected void doPermissinosSuc() {
        save();
    }
}
