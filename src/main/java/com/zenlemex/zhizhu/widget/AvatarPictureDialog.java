/*
 * Shows a two-item chooser for the avatar source. Item 0 starts the camera with a prepared output
 * file, and any other item opens MediaSelector. An album pick reaches albumSelect straight from
 * the selector's callback. A photo reaches cameraResult only after the activity passes its
 * onActivityResult to this same instance, because cameraFile is kept in the object between
 * takePhoto and onActivityResult.
 */
package com.zenlemex.zhizhu.widget;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;

import com.talratra.component.pictureselector.MediaSelector;

import java.io.File;
import java.util.List;

/**
 * The avatar source choice: take a photo with the camera into a cache file, or pick one picture
 * from the album through the picture selector. The activity forwards onActivityResult here so
 * the camera's file can be handed on.
 */
public class AvatarPictureDialog {

    /**
     * The activity passes this code back in onActivityResult, so it must differ from the
     * activity's other request codes.
     */
    public static final int REQUEST_CAMERA = 1201;

    private Activity mActivity;
    private OnResultListener mListener;
    private File cameraFile;
    AlertDialog dialog;

    public AvatarPictureDialog(Activity mActivity, OnResultListener listener) {
        this.mActivity = mActivity;
        this.mListener = listener;
    }

    public void show() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setItems(new String[]{"拍照", "从相册选择"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                if (which == 0) {
                    takePhoto();
                } else {
                    chooseAlbum();
                }
            }
        });
        builder.setNegativeButton("取消", null);
        dialog = builder.create();
        dialog.show();
    }

    private void takePhoto() {
        // The external cache directory can be null, and the internal one is used then;
        // DataCleanUtil.clearAllCache deletes these photos with the rest of the cache.
        File dir = mActivity.getExternalCacheDir() != null ? mActivity.getExternalCacheDir() : mActivity.getCacheDir();
        // The timestamp in the name gives each shot a new file.
        cameraFile = new File(dir, "avatar_" + System.currentTimeMillis() + ".jpg");
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(mActivity, mActivity.getPackageName() + ".fileprovider", cameraFile);
        } else {
            uri = Uri.fromFile(cameraFile);
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // These flags let the camera app write the photo through the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        mActivity.startActivityForResult(intent, REQUEST_CAMERA);
    }

    private void chooseAlbum() {
        new MediaSelector(mActivity, MediaSelector.SELECT_PICTURE, 1, true, new MediaSelector.onPictureSelectListener() {
            @Override
            public void onSelect(List<String> paths) {
                mListener.albumSelect(paths);
            }

            // A cancelled album pick reports nothing to the listener.
            @Override
            public void onCancel() {
            }
        }).show();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The camera can report RESULT_OK without writing the file, and the exists check guards
        // that case; cameraFile stays null if takePhoto never ran on this instance.
        if (requestCode == REQUEST_CAMERA && resultCode == Activity.RESULT_OK
                && cameraFile != null && cameraFile.exists()) {
            mListener.cameraResult(cameraFile);
        }
    }

    public interface OnResultListener {
        void cameraResult(File file);

        void albumSelect(List<String> mPaths);
    }
}
