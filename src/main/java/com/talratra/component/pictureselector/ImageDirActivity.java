/*
 * Lists the image folders held in PhotoBrowseActivity.mImageFloders and returns the tapped
 * folder's list index to the caller as the "position" extra with RESULT_OK; the title bar cancel
 * text returns RESULT_CANCELED instead.
 */
package com.talratra.component.pictureselector;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.talratra.component.pictureselector.adapter.ImageDirAdapter;

public class ImageDirActivity extends BaseActivity {

	private ListView mListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_dir_activity);
		initView();
	}

	private void initView() {
		showRightTv("取消", new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent resultIntent = new Intent();
				ImageDirActivity.this.setResult(Activity.RESULT_CANCELED,
						resultIntent);
				finish();
			}
		});

		showTitle("照片");

		mListView = (ListView) findViewById(R.id.dir_list);
		mListView.setAdapter(new ImageDirAdapter(this,
				PhotoBrowseActivity.mImageFloders));
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position is the folder's index in mImageFloders, since the adapter is built
				// directly from that list.
				Intent resultIntent = new Intent();
				resultIntent.putExtra("position",
						position);
				ImageDirActivity.this.setResult(Activity.RESULT_OK,
						resultIntent);
				finish();

			}
		});
	}

	@Override
	public void onBackPressed() {
		// A back press leaves the caller with RESULT_CANCELED, the same outcome as the cancel
		// text.
		super.onBackPressed();
		Intent resultIntent = new Intent();
        setResult(Activity.RESULT_CANCELED,resultIntent);
		finish();
	}
}
