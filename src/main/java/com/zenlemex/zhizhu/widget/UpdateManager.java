/*
 * Runs an in-app update. showNoticeDialog shows the message and version from the update bean, and
 * its OK button swaps the prompt for a download animation and calls downloadAPK. The download runs
 * on a background thread that writes to apkFilePath and reports through mHandler, which posts to
 * the thread that built this object; progress is shared through a plain field. When the download
 * finishes, the handler closes the dialog and installAPK opens the system installer. On failure it
 * shows a toast and makes the progress view tappable to retry.
 */
package com.zenlemex.zhizhu.widget;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gastudio.downloadloadding.library.GADownloadingView;
import com.zenlemex.zhizhu.R;
import com.zenlemex.zhizhu.bean.UpdataBean;
import com.zenlemex.zhizhu.util.CommonUtil;
import com.talratra.sdk.net.NetConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateManager {

    private UpdataBean updataBean;
    /**
     * Message codes sent from the download thread to mHandler.
     */
    public static final int DOWNLOADING = 11;
    public static final int DOWNLOADED = 12;
    public static final int DOWNLOAD_FAILED = 13;
    /**
     * Percent from 0 to 100, written by the download thread just before each DOWNLOADING message
     * and read by the handler.
     */
    private int progress;
    private Activity mActivity;


    AlertDialog dialog;
    /**
     * File that the download overwrites and that installAPK opens.
     */
    String apkFilePath;
    private GADownloadingView mProgress;

    /**
     * Must be called on a thread with a Looper, such as the UI thread, because mHandler is bound
     * to the constructing thread when fields are initialized.
     */
    public UpdateManager(Activity ctx, String apkFilePath, UpdataBean updataBean) {
        this.mActivity = ctx;
        this.apkFilePath = apkFilePath;
        this.updataBean = updataBean;
    }

    public void showNoticeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        View dialogView = LayoutInflater.from(mActivity).inflate(R.layout.dialog_updata, null);
        builder.setView(dialogView);

        TextView tvTitle = (TextView) dialogView.findViewById(R.id.title);
        TextView tvContent = (TextView) dialogView.findViewById(R.id.content);
        TextView cancel = (TextView) dialogView.findViewById(R.id.cancel);
        TextView tvVersion = (TextView) dialogView.findViewById(R.id.version);
        TextView okButton = (TextView) dialogView.findViewById(R.id.ok);
        ImageView ivClose = (ImageView) dialogView.findViewById(R.id.close);
        final RelativeLayout realLayout = (RelativeLayout) dialogView.findViewById(R.id.real);
        mProgress = (GADownloadingView) dialogView.findViewById(R.id.update_progress);
        tvTitle.setText(updataBean.getMsg());
        tvContent.setText("发现新版本，是否更新？");
        dialog = builder.create();
        // An is_update value of "1" removes the cancel button, and together with
        // setCancelable(false) the prompt cannot be closed by the back key or a tap outside.
        if (updataBean.getIs_update().equals("1")) {
            cancel.setVisibility(View.GONE);
        } else {
            cancel.setVisibility(View.VISIBLE);
        }
        tvVersion.setText("V" + updataBean.getVersion());
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // 更新
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The download is shown inside the same dialog, replacing the prompt content.
                realLayout.setVisibility(View.GONE);
                mProgress.setVisibility(View.VISIBLE);
                mProgress.performAnimation();
                downloadAPK();
            }
        });
        dialog.setCancelable(false);
        dialog.show();
        // The width is set after show(): screen width minus 70dp, e.g. 1080px at 3x density gives
        // 1080 - 210 = 870px.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = CommonUtil.getScreenWidth(mActivity) - CommonUtil.dip2px(mActivity, 70);
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * 下载apk文件
     */
    public void downloadAPK() {
        // Each call starts a new thread, so a retry begins a fresh download from byte zero.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // 创建URL
                    URL url = new URL(NetConfig.resolveUrl(updataBean.getUrl()));
                    // 创建连接
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.connect();
                    // 获取文件大小
                    int length = conn.getContentLength();
                    // 创建输入流
                    InputStream is = conn.getInputStream();
                    File myTempFile = new File(apkFilePath);
                    // 创建输出流
                    FileOutputStream fos = new FileOutputStream(myTempFile);
                    int count = 0;
                    // 缓存
                    byte buf[] = new byte[1024];
                    int numread;
                    // 写入到文件中
                    do {
                        numread = is.read(buf);
                        // At end of stream read returns -1, which is added before the break below.
                        count += numread;
                        // 计算进度条位置
                        progress = (int) (((float) count / length) * 100);
                        // 更新进度
                        mHandler.sendEmptyMessage(DOWNLOADING);
                        // The DOWNLOADING message for this pass has already gone out, and
                        // DOWNLOADED follows it.
                        if (numread <= 0) {
                            // 下载完成通知安装
                            mHandler.sendEmptyMessage(DOWNLOADED);
                            break;
                        }
                        fos.write(buf, 0, numread);
                    } while (!cancelFlag);
                    fos.close();
                    is.close();
                } catch (Exception e) {
                    // Any exception, whether opening the URL, reading or writing the file, is
                    // reported as DOWNLOAD_FAILED.
                    mHandler.sendEmptyMessage(DOWNLOAD_FAILED);
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private boolean cancelFlag = false;

    /**
     * 安装APK文件
     */
    public void installAPK() {
        File apkfile = new File(apkFilePath);
        // Returns without any message when the file is missing.
        if (!apkfile.exists()) {
            return;
        }
        // 通过Intent安装APK文件
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Needed because the install activity is started from a separate task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri apkUri = FileProvider
                .getUriForFile(mActivity, mActivity.getPackageName() + ".fileprovider",
                    apkfile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(apkfile), "application/vnd.android.package-archive");
        }
        mActivity.startActivity(intent);
    }

    /**
     * Runs on the constructing thread's looper, so all view updates for the download happen here
     * and not on the worker thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 正在下载
                case DOWNLOADING:
                    // 设置进度条位置
                    mProgress.setClickable(false);
                    mProgress.updateProgress(progress);
                    break;
                case DOWNLOADED:
                    // 下载完成
                    // 隐藏当前下载对话框
                    mProgress.setClickable(false);
                    // Shows the final progress before the dialog is dismissed.
                    mProgress.updateProgress(progress);
                    if (dialog != null) {
                        dialog.dismiss();
                        // Clearing the reference stops a later DOWNLOADED message from dismissing
                        // the dialog again.
                        dialog = null;
                    }
                    // 安装 APK 文件
                    installAPK();
                    break;
                case DOWNLOAD_FAILED:
                    mProgress.setClickable(true);
                    mProgress.onFail();
                    // Each failure replaces the listener. A tap resets the animation and calls
                    // downloadAPK again, which rewrites the file from the start.
                    mProgress.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mProgress.releaseAnimation();
                            mProgress.performAnimation();
                            downloadAPK();
                        }
                    });
                    Toast.makeText(mActivity, "网络断开，请稍候再试", Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;
            }
        }
    };

}
