/*
 * Lets the user pick MP4 videos from the device's media store and hands the chosen file paths back
 * by a local broadcast. onCreate reads the limit and single-mode extras, builds the views, then
 * starts a worker thread that queries MediaStore. The worker fills videoList and posts to
 * mHandler, which on the main thread dismisses the progress dialog and binds the grid in
 * data2View. Grid checkboxes report through the adapter's listener into the static mSelectedVideo
 * list, which the adapter also reads for the limit and the check state. Cancel, back and finish
 * all end in returnResult, which broadcasts a copy of the selection and closes the screen.
 */
package com.talratra.component.pictureselector;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talratra.component.pictureselector.adapter.VideoGrideAdapter;
import com.talratra.component.pictureselector.bean.VideoModel;

import java.io.File;
import java.util.ArrayList;

public class VideoBrowseActivity extends BaseActivity implements View.OnClickListener {
    private GridView mGirdView;
    private VideoGrideAdapter mAdapter;
    private boolean isSingle;
    private LinearLayout finish;
    private TextView preview, select_count, finish_tv;
    private UpDataReciver reciver;
    private AlertDialog mProgressDialog;
    /**
     * Static, so VideoGrideAdapter can read the limit directly; onCreate resets it on each launch,
     * e.g. no MAX_COUNT extra gives -1 and so 9, while MAX_COUNT=3 gives 3.
     */
    public static int maxSelectCount = 9;
    /**
     * Shared selection of video paths; it is static and public, so it outlives this screen, and
     * this class clears it only on cancel and back.
     */
    public static ArrayList<String> mSelectedVideo = new ArrayList<>();
    private int mScreenHeight;
    private ArrayList<VideoModel> videoList = new ArrayList<>();
    /**
     * Written by the worker thread after the scan and read by data2View; zero means the scan found
     * nothing or the query returned no cursor.
     */
    int totalCount = 0;
    /**
     * Created on the main thread, so handleMessage runs there; the worker posts here because the
     * dialog and grid may only be touched on the UI thread. The message content is not examined.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            mProgressDialog.dismiss();
            data2View();
        }


    };

    /**
     * 为View绑定数据
     */
    private void data2View() {
        // With no videos the adapter is never created, so mAdapter stays null and the update
        // receiver does nothing.
        if (totalCount == 0) {
            Toast.makeText(getApplicationContext(), "未查找到视频", Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        mAdapter = new VideoGrideAdapter(this, videoList,
                R.layout.video_grid_item, isSingle);
        mAdapter.setOnPictureClickListener(new VideoGrideAdapter.onVideoClickListener() {

            @Override
            public void onAddPicture(String path) {
                // The contains check keeps a path from being added twice; the selection limit is
                // enforced by the adapter before it calls this.
                if (!mSelectedVideo.contains(path)) {
                    mSelectedVideo.add(path);
                    showSelectCount();
                }

            }

            @Override
            public void onRemovePicture(String path) {
                // A path that is not in the list is skipped, so the counter is only redrawn on a
                // real change.
                if (mSelectedVideo.contains(path)) {
                    mSelectedVideo.remove(path);
                    showSelectCount();
                }

            }
        });
        mGirdView.setAdapter(mAdapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_browse);
        showTitle("视频");
        showRightTv("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing before returning makes cancel report an empty list.
                mSelectedVideo.clear();
                returnResult();
            }
        });
        // An explicit MAX_COUNT of -1 is treated the same as a missing extra.
        int max = getIntent().getIntExtra("MAX_COUNT", -1);
        isSingle = getIntent().getBooleanExtra("IS_SINGLE", false);
        if (max != -1) {
            maxSelectCount = max;
        } else {
            maxSelectCount = 9;
        }
        // isSingle must be set before initView, which lays out the bottom bar from it, and
        // initView must run before getVideos so mGirdView exists when the handler binds data.
        initView();
        getVideos();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.talratra.component.pictureselector.selectupdata");
        reciver = new UpDataReciver();
        // Must stay paired with the unregisterReceiver call in onDestroy.
        registerReceiver(reciver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(reciver);
        mProgressDialog.dismiss();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the static selection each time the screen returns, since other code can change
        // it while this screen is hidden.
        showSelectCount();
    }

    /**
     * With at least one video chosen the badge shows the count, e.g. 3 paths show "3", and the
     * labels take the dark and main colours; with none the badge is gone and both labels use the
     * faded colours.
     */
    public void showSelectCount() {
        if (mSelectedVideo.size() > 0) {
            select_count.setVisibility(View.VISIBLE);
            select_count.setText("" + mSelectedVideo.size());
            preview.setTextColor(getResources().getColor(R.color.black));
            finish_tv.setTextColor(getResources().getColor(
                    R.color.main_color));
        } else {
            select_count.setVisibility(View.GONE);
            preview.setTextColor(getResources().getColor(
                    R.color.text_hint_gray));
            finish_tv.setTextColor(getResources().getColor(
                    R.color.main_color_tran));
        }
    }

    /**
     * 在子线程中通过ContentProvider扫描手机中的mp4视频
     */
    private void getVideos() {
        // 显示进度条
        mProgressDialog = new AlertDialog.Builder(this).create();
        // setContentView comes after show(), once the alert has built its window, so the custom
        // progress layout replaces the default alert content.
        mProgressDialog.show();
        mProgressDialog.setContentView(LayoutInflater.from(this).inflate(
                R.layout.progress_dialog, null));
        new Thread(new Runnable() {
            @Override
            public void run() {
                Uri mImageUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                ContentResolver mContentResolver = VideoBrowseActivity.this
                        .getContentResolver();
                // 只查询mp4视频
                Cursor mCursor = null;
                try {
                    // The selection asks only for MIME type video/mp4, ordered by DATE_MODIFIED in
                    // the default ascending order, so older files come first.
                    mCursor = mContentResolver.query(mImageUri, null,
                            MediaStore.Video.Media.MIME_TYPE + "=?",
                            new String[]{"video/mp4"}, MediaStore.Video.Media.DATE_MODIFIED);
                } catch (SecurityException e) {
                    // 没有读取存储的权限时，按没有视频处理
                }
                // A null cursor, from a provider failure or the caught SecurityException, still
                // posts the message so the dialog is dismissed and the empty toast is shown.
                if (mCursor == null) {
                    mHandler.sendEmptyMessage(272);
                    return;
                }
                Log.e("TAG", mCursor.getCount() + "");
                // Each row becomes a VideoModel holding path, size, title and duration, read by
                // column name.
                while (mCursor.moveToNext()) {
                    VideoModel model = new VideoModel();
                    // 获取视频的路径
                    String path = mCursor.getString(mCursor
                            .getColumnIndex(MediaStore.Video.Media.DATA));
                    long size = mCursor.getLong(mCursor
                            .getColumnIndex(MediaStore.Video.Media.SIZE));
                    String title = mCursor.getString(mCursor
                            .getColumnIndex(MediaStore.Video.Media.TITLE));
                    long duration = mCursor.getLong(mCursor
                            .getColumnIndex(MediaStore.Video.Media.DURATION));
                    model.setPath(path);
                    model.setDuration(duration);
                    model.setSize(size);
                    model.setTitle(title);
                    videoList.add(model);
                }
                mCursor.close();
                // Set once after all rows are read; data2View checks it to choose between the
                // empty toast and the grid.
                totalCount = videoList.size();

                // 通知Handler扫描视频完成
                mHandler.sendEmptyMessage(272);
            }
        }).start();
    }

    private void initView() {
        finish = (LinearLayout) findViewById(R.id.finish);
        finish.setOnClickListener(this);
        mGirdView = (GridView) findViewById(R.id.id_gridView);
        preview = (TextView) findViewById(R.id.preview);
        preview.setOnClickListener(this);
        select_count = (TextView) findViewById(R.id.select_count);
        finish_tv = (TextView) findViewById(R.id.finish_tv);
        // Single mode hides the whole bottom bar since a tap returns at once; multi mode shows it
        // for the finish button but hides preview.
        if (isSingle) {
            findViewById(R.id.id_bottom_ly).setVisibility(View.GONE);

        } else {
            findViewById(R.id.id_bottom_ly).setVisibility(View.VISIBLE);
            findViewById(R.id.preview).setVisibility(View.GONE);
        }

        mGirdView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // In multi mode a tap plays the video and only the checkbox selects; in single
                // mode a tap adds that path and returns it straight away.
                if (!isSingle) {
                    previewVideo(videoList.get(position).getPath());

                } else {
                    mSelectedVideo.add(videoList.get(position).getPath());
                    returnResult();
                }
            }
        });
    }

    public void previewVideo(String file) {
        // Paths not ending in .mp4 are ignored without any message.
        if (file.endsWith(".mp4")) {

            Intent intent = new Intent(Intent.ACTION_VIEW);
            String type = "video/mp4";
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(file));
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(new File(file));
            }
            intent.setDataAndType(uri, type);
            startActivity(intent);
        }

    }

    @Override
    public void onClick(View v) {
        // Only the finish button acts here, and only with a non-empty selection.
        if (v.getId() == R.id.finish) {
            if (mSelectedVideo.size() > 0) {
                returnResult();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back clears the selection so that, like cancel, it reports an empty list.
        mSelectedVideo.clear();
        returnResult();
    }

    public void returnResult() {
        Intent intent = new Intent();
        intent.setAction("com.talratra.component.pictureselector.selectimage");
        // Sends a copy of the list, so later changes to the static selection do not alter the
        // extra; receivers listen for the selectimage action on the local broadcast manager.
        intent.putStringArrayListExtra("select_image", new ArrayList<>(mSelectedVideo));
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        finish();
    }

    /**
     * Redraws the grid when a selectupdata broadcast arrives, so checkmarks follow changes made to
     * mSelectedVideo elsewhere.
     */
    class UpDataReciver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }

    }
}
