/*
 * Full-screen pager for previewing a list of local image paths, letting the user toggle each one
 * in the selection list held statically on PhotoBrowseActivity. onCreate binds the views, then
 * initData reads the "paths" list and starting "position" from the launching intent and hands them
 * to the pager. Paging updates current, and every change to current or to the selection goes
 * through updateSelectState to refresh the check mark and the count badge. Tapping an image slides
 * the top and bottom bars out or back in, tracked by isUp.
 */
package com.talratra.component.pictureselector;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talratra.component.pictureselector.photoview.PhotoViewAttacher;
import com.talratra.component.pictureselector.widget.AlertMsgDialog;

import java.util.List;

public class BasePhotoPreviewActivity extends Activity implements
		ViewPager.OnPageChangeListener, View.OnClickListener {

	private ViewPager mViewPager;
	private LinearLayout finish;
	protected List<String> photosPath;// 图片地址集合
	protected int current;// 当前页数

	private ImageView select;
	private TextView select_count;
	private RelativeLayout layoutTop, layoutBottom;
	private ImageView btnBack;
	/**
	 * True after a tap has animated the bars away; false at start and again after a second tap
	 * slides them back.
	 */
	protected boolean isUp;

	private PagerAdapter mPagerAdapter = new PagerAdapter() {

		@Override
		public int getCount() {
			// Reports zero pages while photosPath is still null.
			return photosPath == null ? 0 : photosPath.size();
		}

		@Override
		public View instantiateItem(ViewGroup container, final int position) {
			MyPhotoView p = new MyPhotoView(container.getContext());
			String url = "file://" + photosPath.get(position);
			p.loadImage(url);
			p.setOnViewTapListener(viewTapListener);
			// 指定LayoutParams
			container.addView(p, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			return p;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as its key, so an identity comparison
			// is enough.
			return view == object;
		}
	};
	private PhotoViewAttacher.OnViewTapListener viewTapListener = new PhotoViewAttacher.OnViewTapListener() {

		@Override
		public void onViewTap(View view, float x, float y) {
			// setFillAfter(true) keeps each bar at its animated end position, and the up and down
			// animations swap between the branches so each tap reverses the previous one.
			if (!isUp) {
				AnimationUtil aniUp = new AnimationUtil(
						getApplicationContext(), R.anim.top_translate_up);
				aniUp.setInterpolator(new LinearInterpolator()).setFillAfter(
						true).startAnimation(layoutTop);

				AnimationUtil aniDown = new AnimationUtil(
						getApplicationContext(), R.anim.bottom_translate_down);
				aniDown.setInterpolator(new LinearInterpolator())
						.setFillAfter(true).startAnimation(layoutBottom);
				isUp = true;
			} else {
				AnimationUtil aniUp = new AnimationUtil(
						getApplicationContext(), R.anim.top_translate_down);
				aniUp.setInterpolator(new LinearInterpolator()).setFillAfter(
						true).startAnimation(layoutTop);

				AnimationUtil aniDown = new AnimationUtil(
						getApplicationContext(), R.anim.bottom_translate_up);
				aniDown.setInterpolator(new LinearInterpolator())
						.setFillAfter(true).startAnimation(layoutBottom);
				isUp = false;
			}

		}

	};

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
		mViewPager = (ViewPager) findViewById(R.id.vp_base_app);
		select.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		mViewPager.addOnPageChangeListener(this);
		overridePendingTransition(R.anim.activity_alpha_action_in, 0);
		initData();
	}

	public void initData() {
		Bundle bundle = getIntent().getExtras();
		photosPath = bundle.getStringArrayList("paths");
		// Falls back to the first page when no position extra is given; updateSelectState runs
		// before the adapter is set and already needs current to index photosPath.
		current = bundle.getInt("position", 0);
		updateSelectState();
		bindData();
	}

	protected void bindData() {
		mViewPager.setAdapter(mPagerAdapter);
		mViewPager.setCurrentItem(current);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Back, select and finish act only while isUp is false.
		if (id == R.id.btn_back_app) {
			if (!isUp) {
				finish();
			}
		} else if (id == R.id.select) {
			if (!isUp) {
				// Selecting toggles: a selected path is removed; otherwise it is added unless the
				// shared list already holds maxSelectCount entries, in which case a dialog states
				// the limit and nothing changes. Each actual change sends the selectupdata
				// broadcast.
				if (PhotoBrowseActivity.mSelectedImage.contains(photosPath
						.get(current))) {
					PhotoBrowseActivity.mSelectedImage.remove(photosPath
							.get(current));
					Intent intent = new Intent();
					intent.setAction("com.talratra.component.pictureselector.selectupdata");
					sendBroadcast(intent);

				} else {
					if (PhotoBrowseActivity.mSelectedImage.size() >= PhotoBrowseActivity.maxSelectCount) {
						new AlertMsgDialog(this, "你最多只能选择"
								+ PhotoBrowseActivity.maxSelectCount + "张照片",
								"确定", null).show();
					} else {
						PhotoBrowseActivity.mSelectedImage.add(photosPath
								.get(current));
						Intent intent = new Intent();
						intent.setAction("com.talratra.component.pictureselector.selectupdata");
						sendBroadcast(intent);
					}
				}
				updateSelectState();
			}
		} else if (id == R.id.finish) {
			if (!isUp) {
				if (PhotoBrowseActivity.mSelectedImage.size() == 0) {
					PhotoBrowseActivity.mSelectedImage.add(photosPath
							.get(current));// 如果默认不选择直接点完成，则默认选择当前图片
					updateSelectState();
				}
				// The result intent carries no extras; the chosen paths are available only through
				// the shared PhotoBrowseActivity.mSelectedImage list.
				Intent resultIntent = new Intent();
				setResult(Activity.RESULT_OK, resultIntent);
				finish();
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg) {
		// Keeps current in step with the visible page so that select and finish act on the image
		// being shown.
		this.current = arg;
		updateSelectState();
	}

	/**
	 * 更新选择状态
	 */
	protected void updateSelectState() {

		// Assumes current is a valid index into photosPath, so an empty path list throws here. The
		// badge shows the total selected across all images and is hidden at zero.
		if (PhotoBrowseActivity.mSelectedImage.contains(photosPath
				.get(current))) {
			select.setBackgroundResource(R.drawable.circular_check);
		} else {
			select.setBackgroundResource(R.drawable.circular_uncheck);
		}
		if (PhotoBrowseActivity.mSelectedImage.size() > 0) {
			select_count.setText(""
					+ PhotoBrowseActivity.mSelectedImage.size());
			select_count.setVisibility(View.VISIBLE);
		} else {
			select_count.setVisibility(View.GONE);
		}
	}
}
