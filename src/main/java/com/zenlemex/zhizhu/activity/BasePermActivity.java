/*
 * Permission gate for screens: a subclass lists the permissions it needs in getPermissions and
 * gets doPermissinosSuc once all of them are held. checkPermission asks only for the missing ones
 * under RC_ALL_PERM, and EasyPermissions routes the system result to onPermissionsGranted or
 * onPermissionsDenied. When every permission is granted, the annotated checkPermission() runs
 * again and calls doPermissinosSuc. isNeverAskAgain, set by the denial handling, switches later
 * checks from asking again to the settings prompt.
 */
package com.zenlemex.zhizhu.activity;

import android.os.Build;
import android.util.Log;

import com.dreamliner.easypermissions.AfterPermissionGranted;
import com.dreamliner.easypermissions.EasyPermissions;
import com.zenlemex.zhizhu.R;
import com.zenlemex.zhizhu.common.PermissionConstant;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * @function  权限
 */
public abstract class BasePermActivity extends BaseActivity
        implements EasyPermissions.PermissionCallbacks {

    public static final int RC_ALL_PERM = 0x100;
    /**
     * Holds the result of checkDeniedPermissionsNeverAskAgain; when true, the next check shows the
     * settings prompt instead of the system dialog.
     */
    private boolean isNeverAskAgain = false;

    protected abstract void doPermissinosSuc();

    protected abstract String[] getPermissions();

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Compares the number granted in this callback with getPermissions().length; a partial
        // grant only logs.
        if (perms.size() == getPermissions().length) {
            // all granted: the @AfterPermissionGranted checkPermission() calls doPermissinosSuc, once
        } else {
            Log.e("BaseAct","onPermissionsGranted: 有部分权限没有允许");
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // The prompt text names the denied permissions through PermissionConstant.getPermsName.
        isNeverAskAgain = EasyPermissions.checkDeniedPermissionsNeverAskAgain(this,
                PermissionConstant.getPermsName(perms)+ "没有允许，请打开“设置”允许所有权限。",
                R.string.setting, android.R.string.cancel, perms);
    }

    /**
     * With shouldReqPerm false, this calls doPermissinosSuc only when every permission is already
     * held and otherwise does nothing, so it can check silently.
     */
    protected void checkPermission(boolean shouldReqPerm) {
        String[] perms = getPermissions();
        if (EasyPermissions.hasPermissions(this, perms)) {
            doPermissinosSuc();
        } else if (shouldReqPerm) {
            // Only the permissions that are still denied are requested, and their names go into
            // the rationale text.
            String[] permsDenied = EasyPermissions.getDeniedPermissions(this,perms);

            //如果已经拒绝过不再提示，就开始跳转到APP权限页面进行申请
            if (!isNeverAskAgain) {
                // 一次性申请所有存在危险级权限
                EasyPermissions.requestPermissions(this,
                        getResources().getString(R.string.app_toast_name) + "需要申请" + PermissionConstant.getPermsName(permsDenied) + "，请点击允许。",
                        RC_ALL_PERM, permsDenied);
            } else {
                ArrayList<String> list = new ArrayList<>();
                // The never-ask-again check takes a List, so the denied array is copied into one.
                Collections.addAll(list,permsDenied);
                isNeverAskAgain = EasyPermissions.checkDeniedPermissionsNeverAskAgain(this,
                        PermissionConstant.getPermsName(permsDenied) + "没有允许，请打开“设置”允许所有权限。",
                        R.string.setting, android.R.string.cancel, list);
            }
        }
    }

    //权限全部授予后由注解再次调用
    @AfterPermissionGranted(RC_ALL_PERM)
    protected void checkPermission() {
        String[] perms = getPermissions();
        if (EasyPermissions.hasPermissions(this, perms)) {
            doPermissinosSuc();
        } else {
            String[] permsDenied = EasyPermissions.getDeniedPermissions(this,perms);

            //如果已经拒绝过不再提示，就开始跳转到APP权限页面进行申请
            if (!isNeverAskAgain) {
                // 一次性申请所有存在危险级权限
                EasyPermissions.requestPermissions(this,
                        getResources().getString(R.string.app_toast_name) + "需要申请" + PermissionConstant.getPermsName(permsDenied) + "，请点击允许。",
                        RC_ALL_PERM, permsDenied);
            } else {
                ArrayList<String> list = new ArrayList<>();
                Collections.addAll(list,permsDenied);
                isNeverAskAgain = EasyPermissions.checkDeniedPermissionsNeverAskAgain(this,
                        PermissionConstant.getPermsName(permsDenied) + "没有允许，请打开“设置”允许所有权限。",
                        R.string.setting, android.R.string.cancel, list);
            }
        }
    }



    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // EasyPermissions then calls the granted or denied callback and, for RC_ALL_PERM, the
        // annotated checkPermission().
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //把回调交给EasyPermissions来统一处理
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public boolean hasDestroy() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return false;
        } else if (isDestroyed()) {
            return true;
        }
        return false;
    }
}
