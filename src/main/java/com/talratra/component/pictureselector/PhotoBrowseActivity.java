/*
 * Shows a grid of the device's pictures, one folder at a time, and reports the picks back by
 * broadcast. onCreate reads the count limit and single-choice flag and builds the views. getImages
 * then queries the media store on a worker thread, groups rows by parent folder into the static
 * mImageFloders and keeps the folder with the most pictures. The Handler then binds that folder to
 * the grid on the UI thread. Picks live in the static mSelectedImage, which MediaSelector clears
 * after each result, and every exit path ends in returnResult, which broadcasts a copy of them and
 * finishes.
 */
package com.talratra.component.pictureselector;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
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

import com.talratra.component.pictureselector.adapter.ImgGrideAdapter;
import com.talratra.component.pictureselector.bean.ImageFloder;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class PhotoBrowseActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout finish;
    private TextView preview;
    private TextView select_count;
    private TextView finish_tv;
    private File mImgDir;
    private ArrayList<String> mImgs;

    /**
     * Public and static, so other classes can read the current limit; onCreate resets it on every
     * launch, to 9 when no limit is passed.
     */
    public static int maxSelectCount = 9;

    private GridView mGirdView;
    /**
     * Folders already seen by the scan, so each folder becomes one ImageFloder however many media
     * rows point into it.
     */
    private HashSet<String> mDirPaths = new HashSet<String>();

    private AlertDialog mProgressDialog;

    private int mScreenHeight;
    private boolean isSingle;

    /**
     * 选取的图片
     */
    public static ArrayList<String> mSelectedImage = new ArrayList<>();

    /**
     * 扫描拿到的所有图片文件夹
     */
    public static List<ImageFloder> mImageFloders = new ArrayList<>();


    /**
     * Sum of the per-folder picture counts found by the scan; zero makes data2View show a toast
     * and leave the grid empty.
     */
    int totalCount = 0;

    private int mPicsSize;

    private ImgGrideAdapter mAdapter;

    /**
     * Built as a field on the UI thread, so handleMessage runs there; the scan thread sends one
     * message when it ends, and its what value is not checked.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            mProgressDialog.dismiss();
            data2View();
        }

    };

    /**
     * 为View绑定数据
     */
    private void data2View() {
        // Covers both a scan with no matching rows and a query that failed for lack of storage
        // permission.
        if (totalCount == 0) {
            Toast.makeText(getApplicationContext(), "未查找到图片", Toast.LENGTH_SHORT).show();
            return;
        }
        showLeftTv("更多", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PhotoBrowseActivity.this, ImageDirActivity.class);
                startActivityForResult(intent, 1);
            }
        });
        // Lists files by extension rather than from the media store, so the grid shows every file
        // in the folder with one of these four lowercase endings; a name like IMG.JPG does not
        // match.
        File[] file = mImgDir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                if (filename.endsWith(".jpg") || filename.endsWith(".png") || filename.endsWith(".jpeg") || filename.endsWith(".gif")) {
                    return true;
                }
                return false;
            }
        });
        mImgs = new ArrayList<>();
        for (int i = 0; i < file.length; i++) {
            mImgs.add(file[i].getAbsolutePath());
        }
        mAdapter = new ImgGrideAdapter(this, mImgs, R.layout.img_grid_item, isSingle);
        // The contains checks keep mSelectedImage free of duplicates, and showSelectCount runs
        // only when the list really changed.
        mAdapter.setOnPictureClickListener(new ImgGrideAdapter.onPictureClickListener() {
            @Override
            public void onAddPicture(String path) {
                if (!mSelectedImage.contains(path)) {
                    mSelectedImage.add(path);
                    showSelectCount();
                }
            }

            @Override
            public void onRemovePicture(String path) {
                if (mSelectedImage.contains(path)) {
                    mSelectedImage.remove(path);
                    showSelectCount();
                }
            }
        });
        mGirdView.setAdapter(mAdapter);
        showTitle(mImgDir.getName());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_img_browse);
        showRightTv("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSelectedImage.clear();
                returnResult();
            }
        });
        // -1 means no limit was given, which MediaSelector sends when its caller passed zero or
        // less.
        int maxCount = getIntent().getIntExtra("MAX_COUNT", -1);
        // Read before initView, which hides the bottom bar when isSingle is true.
        isSingle = getIntent().getBooleanExtra("IS_SINGLE", false);
        if (maxCount != -1) {
            maxSelectCount = maxCount;
        } else {
            maxSelectCount = 9;
        }
        initView();
        // Runs after initView because the Handler that ends the scan binds data to mGirdView.
        getImages();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.talratra.component.pictureselector.selectupdata");
        reciver = new UpDataReciver();
        // Registered on the context rather than with LocalBroadcastManager, so it hears ordinary
        // broadcasts with this action; onDestroy unregisters it.
        registerReceiver(reciver, intentFilter);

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
        // Refreshes the counter on return from another screen, since the static selection may have
        // changed while this one was hidden.
        showSelectCount();
    }

    public void showSelectCount() {
        // Colors only signal whether anything is picked; onClick separately ignores finish and
        // preview taps while the list is empty.
        if (mSelectedImage.size() > 0) {
            select_count.setVisibility(View.VISIBLE);
            select_count.setText("" + mSelectedImage.size());
            preview.setTextColor(getResources().getColor(R.color.black));
            finish_tv.setTextColor(getResources().getColor(R.color.main_color));
        } else {
            select_count.setVisibility(View.GONE);
            preview.setTextColor(getResources().getColor(R.color.text_hint_gray));
            finish_tv.setTextColor(getResources().getColor(R.color.main_color_tran));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            // Switching folders, or leaving the folder list, first drops every pick.
            mSelectedImage.clear();
            if (resultCode == RESULT_OK) {
                // The position indexes the static mImageFloders filled by the scan; a missing
                // extra falls back to the first folder.
                int position = data.getIntExtra("position", 0);
                selected(mImageFloders.get(position));
            } else if (resultCode == RESULT_CANCELED) {
                // Backing out of the folder list closes the whole selector with an empty list,
                // which MediaSelector reports as onCancel.
                returnResult();
            }
        } else if (requestCode == 2) {
            // A preview that ends with RESULT_OK finishes with the current picks; any other result
            // leaves this grid open.
            if (resultCode == RESULT_OK) {
                returnResult();
            }
        }

    }

    /**
     * 获取所有的Images
     */
    private void getImages() {
        /**
         * 进度条
         */
        mProgressDialog = new AlertDialog.Builder(this).create();
        mProgressDialog.show();
        // Set after show() because AlertDialog installs its own layout when first shown, which
        // would replace a content view set earlier.
        mProgressDialog.setContentView(LayoutInflater.from(this).inflate(R.layout.progress_dialog, null));

        /**
         * 清空数据
         */

        mImageFloders.clear();
        // The query and directory listings run off the UI thread; the progress dialog stays up
        // until the Handler gets the done message.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

                ContentResolver contentResolver = PhotoBrowseActivity.this.getContentResolver();

                Cursor mCursor = null;
                try {
                    // Only JPEG, PNG and GIF rows, sorted by DATE_MODIFIED ascending, so the first
                    // row seen in each folder is its oldest matching picture by that column.
                    mCursor = contentResolver.query(mImageUri, null, MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?", new String[]{"image/jpeg", "image/png", "image/gif"},
                            MediaStore.Images.Media.DATE_MODIFIED);
                } catch (SecurityException e) {
                    // 没有读取存储的权限时，按没有图片处理
                }
                if (mCursor == null) {
                    // Still sends the done message so the dialog is dismissed; with totalCount at
                    // zero, data2View shows the no-pictures toast.
                    mHandler.sendEmptyMessage(0x110);
                    return;
                }

                String firstImage = null;

                Log.e("TAG", mCursor.getCount() + "");
                while (mCursor.moveToNext()) {
                    // 获取图片的路径
                    String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));

                    // 拿到第一张图片的路径
                    if (firstImage == null) {
                        firstImage = path;
                    }
                    // 获取该图片的父路径名
                    File parentFile = new File(path).getParentFile();
                    if (parentFile == null) {
                        continue;
                    }
                    String dirPath = parentFile.getAbsolutePath();
                    ImageFloder imageFloder;
                    // 利用一个HashSet防止多次扫描同一个文件夹
                    if (mDirPaths.contains(dirPath)) {
                        continue;
                    } else {
                        mDirPaths.add(dirPath);
                        // 初始化imageFloder
                        String[] files = new File(dirPath).list();
                        // list() returns null when the path is not a readable directory, so such a
                        // folder is skipped.
                        if (files == null) {
                            continue;
                        }
                        System.out.println(files);

                        imageFloder = new ImageFloder();
                        imageFloder.setDir(dirPath);
                        imageFloder.setFirstImagePath(path);
                    }
                    // The count comes from the folder's files by extension, not from how many
                    // media rows point there.
                    int picSize = parentFile.list(new FilenameFilter() {
                        @Override
                        public boolean accept(File dir, String filename) {
                            if (filename.endsWith(".jpg") || filename.endsWith(".png") || filename.endsWith(".jpeg") || filename.endsWith(".gif"))
                                return true;
                            return false;
                        }
                    }).length;
                    totalCount += picSize;

                    imageFloder.setCount(picSize);
                    mImageFloders.add(imageFloder);

                    // Strictly greater, so on a tie the folder reached first is kept; with counts
                    // 3, 5 and 5 in row order, the second folder is shown.
                    if (picSize > mPicsSize) {
                        mPicsSize = picSize;
                        mImgDir = parentFile;
                    }
                }
                mCursor.close();
                // 扫描完成，辅助的HashSet也就可以释放内存了
                mDirPaths = null;
                // 通知Handler扫描图片完成
                mHandler.sendEmptyMessage(0x110);

            }
        }).start();

    }

    /**
     * 初始化View
     */
    private void initView() {
        finish = (LinearLayout) findViewById(R.id.finish);
        finish.setOnClickListener(this);

        mGirdView = (GridView) findViewById(R.id.id_gridView);
        preview = (TextView) findViewById(R.id.preview);
        preview.setOnClickListener(this);
        select_count = (TextView) findViewById(R.id.select_count);
        finish_tv = (TextView) findViewById(R.id.finish_tv);
        if (isSingle) {
            findViewById(R.id.id_bottom_ly).setVisibility(View.GONE);
        } else {
            findViewById(R.id.id_bottom_ly).setVisibility(View.VISIBLE);
        }
        mGirdView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // In multi mode a tap opens a preview of the whole current folder at the tapped
                // picture with request code 2; in single mode it picks that picture and returns at
                // once.
                if (!isSingle) {
                    Intent intent = new Intent(PhotoBrowseActivity.this, PhotoPreviewActivity.class);
                    intent.putStringArrayListExtra("paths", mImgs);
                    intent.putExtra("position", position);
                    startActivityForResult(intent, 2);
                } else {
                    mSelectedImage.add(mImgs.get(position));
                    returnResult();
                }
            }
        });

    }

    /**
     * Rebinds the grid to the chosen folder the same way data2View does, but without the
     * zero-count check or the more button, which is already in place.
     */
    public void selected(ImageFloder mImageFloder) {
        mImgDir = new File(mImageFloder.getDir());
        File[] file = mImgDir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                if (filename.endsWith(".jpg") || filename.endsWith(".png") || filename.endsWith(".jpeg") || filename.endsWith(".gif")) {
                    return true;
                }
                return false;
            }
        });
        mImgs = new ArrayList<>();
        for (int i = 0; i < file.length; i++) {
            mImgs.add(file[i].getAbsolutePath());
        }
        mAdapter = new ImgGrideAdapter(this, mImgs, R.layout.img_grid_item, isSingle);
        mAdapter.setOnPictureClickListener(new ImgGrideAdapter.onPictureClickListener() {
            @Override
            public void onAddPicture(String path) {
                if (!mSelectedImage.contains(path)) {
                    mSelectedImage.add(path);
                    showSelectCount();
                }
            }

            @Override
            public void onRemovePicture(String path) {
                if (mSelectedImage.contains(path)) {
                    mSelectedImage.remove(path);
                    showSelectCount();
                }
            }
        });
        mGirdView.setAdapter(mAdapter);

        showTitle(mImgDir.getName());
    }

    private UpDataReciver reciver;

    /**
     * 监听更新选择布局
     */
    class UpDataReciver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // The adapter exists only after the scan has bound data, so a broadcast arriving
            // earlier is ignored.
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.finish) {
            if (mSelectedImage.size() > 0) {
                returnResult();
            }
        } else if (id == R.id.preview) {
            if (mSelectedImage.size() > 0) {
                Intent intent = new Intent(PhotoBrowseActivity.this, PhotoPreviewActivity.class);
                // Previews the picks from the first one; a RESULT_OK from that screen returns the
                // picks through onActivityResult.
                intent.putStringArrayListExtra("paths", mSelectedImage);
                intent.putExtra("position", 0);
                startActivityForResult(intent, 2);
            }
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super has already begun finishing; clearing and then returning sends an empty list, so
        // the caller gets onCancel.
        mSelectedImage.clear();
        returnResult();
    }

    public void returnResult() {
        Intent intent = new Intent();
        intent.setAction("com.talratra.component.pictureselector.selectimage");
        intent.setPackage(getPackageName());
        // Sends a copy because MediaSelector's receiver clears mSelectedImage right after its
        // listener runs, which would otherwise empty the list the listener was given.
        intent.putStringArrayListExtra("select_image", new ArrayList<>(mSelectedImage));
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        finish();
    }
}
