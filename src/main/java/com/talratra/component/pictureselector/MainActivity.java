/*
 * Sample screen that logs whether external storage is mounted and opens a MediaSelector from a
 * click handler, logging how many paths were chosen or that the pick was canceled.
 */
package com.talratra.component.pictureselector;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;

import java.util.List;

public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity);
		
		
		if(Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED))
		{
			Log.e("sample", "...........sdcard=true");
			Log.e("sample", "...........sdcard="+Environment.getExternalStorageDirectory());
		}else{
			Log.e("sample", "...........sdcard=false");
			
		}
	}

	/**
	 * Takes a View so it can serve as a click handler; the selector reports back only through the
	 * listener's onSelect or onCancel.
	 */
	public void onShow(View v) {
		new MediaSelector(this, new MediaSelector.onPictureSelectListener() {
			@Override
			public void onSelect(List<String> selectPath) {
				Log.e("sample", "...........selectPath="+selectPath.size());
			}

			@Override
			public void onCancel() {
				Log.e("sample", "...........cancel");
			}
		}).show();
	}
}
