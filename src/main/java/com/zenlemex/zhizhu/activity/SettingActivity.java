/*
 * Settings screen for a logged-in user. It shows the cached profile (avatar, nickname, invite
 * code) and lets the user upload a new avatar, copy or edit the invite code, log out, clear
 * caches, open feedback and check for an app update. Each onResume repaints from LoginStorage and
 * requests member_api. onResponse dispatches by the request's "do" parameter: it saves fresh
 * member data, closes the loading dialog after an avatar update, or compares versions. Avatar
 * change and update download both go through the base class's permission flow, and the isUpdate
 * flag tells getPermissions and doPermissinosSuc which of the two is in progress.
 */
package com.zenlemex.zhizhu.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.bumptech.glide.Glide;
import com.zenlemex.zhizhu.R;
import com.zenlemex.zhizhu.bean.FileBean;
import com.zenlemex.zhizhu.bean.LoginBean;
import com.zenlemex.zhizhu.bean.UpdataBean;
import com.zenlemex.zhizhu.common.LoginStorage;
import com.zenlemex.zhizhu.common.PermissionConstant;
import com.zenlemex.zhizhu.util.ACache;
import com.zenlemex.zhizhu.util.CommonUtil;
import com.zenlemex.zhizhu.util.DataCleanUtil;
import com.zenlemex.zhizhu.util.MyTask;
import com.zenlemex.zhizhu.util.SharePreUtil;
import com.zenlemex.zhizhu.util.SingleClickListener;
import com.zenlemex.zhizhu.util.StatusBarUtil;
import com.zenlemex.zhizhu.widget.AvatarPictureDialog;
import com.zenlemex.zhizhu.widget.ConfirmDialog;
import com.zenlemex.zhizhu.widget.LoadingDialog;
import com.zenlemex.zhizhu.widget.UpdateManager;
import com.umeng.analytics.MobclickAgent;
import com.talratra.sdk.glide.GlideUtil;
import com.talratra.sdk.net.ResponseInfo;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SettingActivity extends BasePermActivity {
    private ImageView head;
    private TextView version,name,invite,tvInvite,tvCache,binding;
    private AvatarPictureDialog mDialog;
    private LoadingDialog mloadDialog;
    private UpdataBean updateBean;
    /**
     * Set true only just before checkPermission is called for an update, so getPermissions asks
     * for storage rather than photo permissions; it is cleared after update() runs from the
     * permission callback.
     */
    private boolean isUpdate=false;
    @Override
    public int getRootViewId() {
        return R.layout.activity_setting;
    }

    @Override
    public void initView() {
        showBack();
        showTitle("设置");
        StatusBarUtil.setStatusBarTran(this);
        View view=findViewById(R.id.top_view);
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
            // Content draws under the transparent status bar, so from KitKat on the title area is
            // the status bar height plus 45dp; before KitKat it is only 45dp.
            view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,CommonUtil.getStatusBarHeight(this)+ CommonUtil.dip2px(this,45.0F)));
        }else {
            view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonUtil.dip2px(this,45.0F)));
        }
        head=(ImageView) findViewById(R.id.head);
        version=(TextView) findViewById(R.id.version);
        version.setText("版本号："+CommonUtil.getVersionName(this));
        name=(TextView) findViewById(R.id.name);
        invite=(TextView) findViewById(R.id.invite);
        tvInvite=(TextView) findViewById(R.id.tv_invite);
        tvCache=(TextView) findViewById(R.id.tv_cache);
        binding=(TextView) findViewById(R.id.binding);
        tvCache.setText("清理缓存 "+DataCleanUtil.getTotalCacheSize(this));

        // The cache row is hidden when the size string is exactly "0"; any other formatted size
        // keeps it visible.
        if (DataCleanUtil.getTotalCacheSize(this).equals("0")){
            findViewById(R.id.cache).setVisibility(View.GONE);
        }else {
            findViewById(R.id.cache).setVisibility(View.VISIBLE);
        }



        findViewById(R.id.exit).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick() {
                ConfirmDialog dialog=new ConfirmDialog(SettingActivity.this, "确定要退出登录？",
                        new ConfirmDialog.onConfirmClickListenr() {
                            @Override
                            public void onConfirm() {
                                // Logout clears the stored login data and removes the push alias
                                // before closing the screen; the analytics event is sent last,
                                // still using this activity as context.
                                LoginStorage.remove(SettingActivity.this);
                                JPushInterface.deleteAlias(SettingActivity.this,0);
                                finish();
                                MobclickAgent.onEvent(SettingActivity.this,"XN_LOGOUT_TIMES");

                            }

                            @Override
                            public void onCancel() {
                            }
                        });
                dialog.show();

            }
        });
        findViewById(R.id.head).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick() {
                // On Android 6 and later the photo permissions must be granted first, and
                // doPermissinosSuc then opens the dialog; earlier versions open it directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    checkPermission();
                } else {
                    initPicDialog(); //初始化dialog
                    mDialog.show();
                }
            }
        });
        findViewById(R.id.change_invite).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick() {
                Intent intent=new Intent(SettingActivity.this,ChangeInviteActivity.class);
                startActivity(intent);
            }
        });
        name.setOnClickListener(new SingleClickListener(){

            @Override
            public void onSingleClick() {
                Intent intent=new Intent(SettingActivity.this,ChangeNameActivity.class);
                // The current nickname is passed along so the edit screen can start from it; the
                // new name appears here after onResume reloads the profile.
                intent.putExtra("name",name.getText().toString());
                startActivity(intent);
            }
        });
        findViewById(R.id.fankui).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FeedbackAPI.openFeedbackActivity();
            }
        });
        findViewById(R.id.update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getVersion();

            }
        });
        findViewById(R.id.cache).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick() {
                ConfirmDialog dialog=new ConfirmDialog(SettingActivity.this, "确定清除缓存？",
                        new ConfirmDialog.onConfirmClickListenr() {
                            @Override
                            public void onConfirm() {
                                // Clearing runs on a worker thread because it touches the disk.
                                // The row is hidden and the label reset right away, without
                                // waiting for the thread to finish.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ACache.get(SettingActivity.this).clear();
                                        Glide.get(SettingActivity.this).clearDiskCache();
                                        DataCleanUtil.clearAllCache(SettingActivity.this);
                                    }
                                }).start();

                                findViewById(R.id.cache).setVisibility(View.GONE);
                                tvCache.setText("清理缓存 0.0KB");
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
                dialog.show();

            }
        });


        // Created once here and shared by the avatar upload callbacks and the update_info_api
        // response, which show and dismiss it.
        mloadDialog= new LoadingDialog(this);
    }

    @Override
    protected void doPermissinosSuc() {
        // Reached when the permissions requested through checkPermission are granted; the flag
        // decides whether they were for an update or for the avatar dialog.
        if (isUpdate){
            update();
            isUpdate=false;
        }else {
            initPicDialog(); //初始化dialog
            mDialog.show();
        }

}

    @Override
    protected String[] getPermissions() {
        // Read when checkPermission runs, so isUpdate must be set before that call.
        if (isUpdate){
            return PermissionConstant.PERMS_STORAGE;
        }else {
            return PermissionConstant.PERMS_PHOTO;
        }
    }

    @Override
    public void initData() {

    }

    /**
     * A new dialog is built each time it is opened. Both result paths upload one file through
     * MyTask to the same upload URL and pass the returned URL to setAvatar; a failure dismisses
     * the loading dialog and shows a toast.
     */
    private void initPicDialog() {
        mDialog = new AvatarPictureDialog(this, new AvatarPictureDialog.OnResultListener() {
            @Override
            public void cameraResult(File file) {
                mloadDialog.show();
                    new MyTask(new MyTask.onConfirmClickListenr() {
                        @Override
                        public void onConfirm(String s) {
                            // The upload reply is JSON whose url field becomes the avatar address;
                            // the loading dialog stays open until the update_info_api reply
                            // arrives.
                            FileBean fileBean= JSON.parseObject(s,FileBean.class);
                            setAvatar(fileBean.getUrl());
                        }

                        @Override
                        public void onCancel() {
                            Log.i("szg","网址：失败了");
                            mloadDialog.dismiss();
                            showToast("上传失败");
                        }
                    }).execute(file.getAbsolutePath(), "http://upload.example/web/index.php?c=utility&a=file&do=upload&upload_type=image&global=&dest_dir=&uniacid=-1&quality=0&group_id=-1");
            }

            @Override
            public void albumSelect(List<String> mPaths) {
                // Only the first selected path is uploaded; a null or empty selection does nothing
                // and shows no loading dialog.
                if (mPaths != null && mPaths.size() > 0) {
                    mloadDialog.show();
                    new MyTask(new MyTask.onConfirmClickListenr() {
                        @Override
                        public void onConfirm(String s) {
                            FileBean fileBean= JSON.parseObject(s,FileBean.class);
                            setAvatar(fileBean.getUrl());
                        }

                        @Override
                        public void onCancel() {
                            Log.i("szg","网址：失败了");
                            mloadDialog.dismiss();
                            showToast("上传失败");
                        }
                    }).execute(mPaths.get(0), "http://upload.example/web/index.php?c=utility&a=file&do=upload&upload_type=image&global=&dest_dir=&uniacid=-1&quality=0&group_id=-1");
                }
            }
        });
    }
    @Override
    protected void onResume() {
        super.onResume();
        // The cached profile is shown at once, then member_api is requested. Its reply is saved
        // and setData runs again with fresh values, which also picks up changes made in the name
        // and invite screens.
        setData();
        Map<String,String> map=new LinkedHashMap<>();
        map.put("do","member_api");
        request(map);


    }

    private void setData() {
        try {
            final LoginBean bean=LoginStorage.read(this);
            // Nothing is filled in when no login is stored; any exception while reading fields is
            // caught below, and the views keep what they already show.
            if (LoginStorage.read(this)!=null){
                if (!TextUtils.isEmpty(bean.getMember().getAvatar())){
                    GlideUtil.getInstance().load(this,bean.getMember().getAvatar(),head,false,R.drawable.avatar,R.drawable.avatar);
                }
                if (!TextUtils.isEmpty(bean.getMember().getNickname())){
                    name.setText(bean.getMember().getNickname());
                }
                // The change-invite entry is made visible only when the flag is "1"; it is not
                // hidden again here.
                if (bean.getUpdate_yaoqingma().equals("1")){
                    findViewById(R.id.change_invite).setVisibility(View.VISIBLE);
                }
                if (!TextUtils.isEmpty(bean.getMember().getYaoqingma())){
                    SpannableString spannableString = new SpannableString("邀请码 （"+bean.getMember().getYaoqingma()+"）");
                    // The span starts at index 4, the opening parenthesis after the
                    // three-character label and the space, so only the bracketed code is styled;
                    // for code ABC the styled part is "（ABC）".
                    spannableString.setSpan(new TextAppearanceSpan(this, R.style.orange),
                            4, spannableString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    tvInvite.setText(spannableString);
                    invite.setOnClickListener(new SingleClickListener() {
                        @Override
                        public void onSingleClick() {
                            MobclickAgent.onEvent(SettingActivity.this,"XN_INVITE_CODE_COPY_TIMES");
                            ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                            ClipData mClipData = ClipData.newPlainText("Label", bean.getMember().getYaoqingma());
                            // The code is stored in shared preferences as well as on the system
                            // clipboard.
                            SharePreUtil.getInstance(SettingActivity.this).setClip(bean.getMember().getYaoqingma());
                            cmb.setPrimaryClip(mClipData);
                            showToast("邀请码已复制到粘贴板！");

                        }
                    });
                }
                // The edit-invite entry appears only when the member has no helper id, meaning it
                // is empty or "0"; otherwise it is hidden.
                if (TextUtils.isEmpty(bean.getMember().getHelpid())||"0".equals(bean.getMember().getHelpid())){
                    findViewById(R.id.edit_invite).setVisibility(View.VISIBLE);
                    findViewById(R.id.edit_invite).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent=new Intent(SettingActivity.this,EditInviteCodeActivity.class);
                            startActivity(intent);
                        }
                    });
                }else {
                    findViewById(R.id.edit_invite).setVisibility(View.GONE);
                }
            }



        } catch (Exception e) {

        }




    }

    @Override
    public void onResponse(ResponseInfo info) {
        super.onResponse(info);
        // Replies are dispatched by the "do" parameter of the original request, not by URL.
        if (isDo(info.params,"member_api")){
            if (info.isRequestOk){
                LoginStorage.save(this, info.content);
                setData();
            }
        }else if (isDo(info.params,"update_info_api")){
            // Dismissed whether or not the avatar update succeeded, ending the loading shown when
            // the upload started.
            if (mloadDialog != null ) mloadDialog.dismiss();

        }else if (isDo(info.params, "ajax_api") && info.isRequestOk) {
            dismissDialog();
            updateBean = JSON.parseObject(info.content, UpdataBean.class);
            if (updateBean != null) {
                // Versions are compared by stripping the dots and parsing the rest as integers:
                // server "1.2.3" becomes 123 and installed "1.2.0" becomes 120, so 123 > 120
                // starts the update path.
                if (Integer.valueOf(updateBean.getVersion().replace(".", "")) > Integer.valueOf(CommonUtil.getVersionName(this)
                        .replace(".", ""))) {
                    // From Android 6 the storage permission is requested first, with isUpdate set
                    // so that the permission callback calls update().
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        isUpdate=true;
                        checkPermission();
                    }else {
                        update();
                    }

                } else {
                    showToast("现在已经是最新版本!");
                }
            }
        }

    }

    private void update() {
        String path;
        // The APK goes into the external cache when external storage is mounted, otherwise into
        // the internal cache; the directory is created if it is missing.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            path = getApplication().getExternalCacheDir().getAbsolutePath();
        } else {
            path = getApplication().getCacheDir().getAbsolutePath();
        }
        File file = new File(path);
        if (!file.exists()) {
            file.mkdir();
        }
        String filePath =path + "/xiaoniu.apk";
        // UpdateManager receives the target path and the parsed version info and shows its own
        // notice dialog.
        new UpdateManager(this, filePath, updateBean).showNoticeDialog();
    }

    private void setAvatar(final String url ) {
        // Called from the upload callback, so the image load is posted to the UI thread; the
        // server request that follows records the new avatar URL with type update_img.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GlideUtil.getInstance().load(SettingActivity.this,url,head,false,R.drawable.avatar,R.drawable.avatar);
            }
        });

        Map<String,String> map=new LinkedHashMap<>();
        map.put("do","update_info_api");
        map.put("img",url);
        map.put("type","update_img");
        request(map);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Camera and album results come back through this activity and are forwarded to the
        // dialog, which is null until the avatar flow has opened it once.
        if (mDialog != null) {
            mDialog.onActivityResult(requestCode, resultCode, data);
        }
    }
    public void getVersion() {
        // This dialog is dismissed in onResponse on a successful ajax_api reply.
        showDialog();
        Map<String, String> map = new HashMap<>();
        map.put("type", "android_version_update");
        map.put("do", "ajax_api");
        request(map);
    }



}
