/*
 * Adds a runtime permission flow through EasyPermissions on top of BaseFragment. A subclass lists
 * its permissions in getPermissions and receives doPermissinosSuc once all of them are held.
 * checkPermission requests only the missing ones, with a prompt built from their display names.
 * onRequestPermissionsResult passes the system result to EasyPermissions, which calls the granted
 * or denied callback. The @AfterPermissionGranted(RC_ALL_PERM) annotation lets the no-argument
 * checkPermission run again once the request is fully granted. isNeverAskAgain remembers a
 * permanent denial, after which checks point the user to settings instead of asking again.
 */
package com.zenlemex.zhizhu.fragment;

import android.util.Log;

import com.dreamliner.easypermissions.AfterPermissionGranted;
import com.dreamliner.easypermissions.EasyPermissions;
import com.zenlemex.zhizhu.R;
import com.zenlemex.zhizhu.common.PermissionConstant;
import com.talratra.sdk.net.NetWork;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class BasePermFragment extends BaseFragment implements EasyPermissions.PermissionCallbacks {
    /**
     * Holds the latest result of checkDeniedPermissionsNeverAskAgain; while it is true, both
     * checkPermission versions show the settings dialog instead of requesting.
     */
    private boolean isNeverAskAgain = false;

    //请求所有权限
    public static final int RC_ALL_PERM = 0x100;

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Compares the number just granted with the full list; for example, 2 granted out of 3
        // listed only logs a message and does not call doPermissinosSuc.
        if (perms.size() == getPermissions().length) {
            // all granted: the @AfterPermissionGranted checkPermission() calls doPermissinosSuc, once
        } else {
            Log.e("BaseAct", "onPermissionsGranted: 有部分权限没有允许");
        }
    }

    /**
     * Cancels the network requests registered with this fragment as their tag.
     */
    public void cancelRequest() {
        NetWork.cancelRequest(this);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // The prompt names the denied permissions, using the "、" joining form.
        isNeverAskAgain = EasyPermissions.checkDeniedPermissionsNeverAskAgain(this,
                PermissionConstant.getPermsName(perms) + "没有允许，请打开“设置”允许所有权限。", R.string.setting, R.string.cancel, perms);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Needed so that EasyPermissions can dispatch to the callbacks and to the annotated
        // checkPermission.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * 权限全部允许之后请求
     */
    protected abstract void doPermissinosSuc();

    /**
     * 需要请求的权限
     */
    protected abstract String[] getPermissions();

    //第三个参数是请求码，便于项目中识别
    protected void checkPermission(boolean isReq) {
        // When isReq is false this only checks: it runs doPermissinosSuc if everything is held and
        // otherwise returns without prompting.
        String[] perms = getPermissions();
        if (EasyPermissions.hasPermissions(getActivity(), perms)) {
            // Already have permission, do the thing
            doPermissinosSuc();
        } else {
            if (!isReq) {
                return;
            }
            // Do not have permissions, request them now
            String[] thePerms = EasyPermissions.getDeniedPermissions(getActivity(), perms);
            if (!isNeverAskAgain) {
                String reqName = PermissionConstant.getPermsName(thePerms);
                EasyPermissions.requestPermissions(this, getActivity().getResources().getString(R.string.app_toast_name) + "需要申请" + reqName + "，请点击允许。", RC_ALL_PERM, thePerms);
            } else {
                // The settings dialog takes a List, so the denied array is copied into one.
                List<String> noAllow = new ArrayList<>();
                Collections.addAll(noAllow, thePerms);

                isNeverAskAgain = EasyPermissions.checkDeniedPermissionsNeverAskAgain(this,
                        PermissionConstant.getPermsName(thePerms) + "没有允许，请打开“设置”允许所有权限。", R.string.setting, android.R.string.cancel, noAllow);
            }
        }
    }

    //第三个参数是请求码，便于项目中识别
    @AfterPermissionGranted(RC_ALL_PERM)
    protected void checkPermission() {
        // Unlike checkPermission(boolean), this version always prompts when something is missing,
        // and it is the method EasyPermissions runs again after a full grant.
        String[] perms = getPermissions();
        if (EasyPermissions.hasPermissions(getActivity(), perms)) {
            // Already have permission, do the thing
            doPermissinosSuc();
        } else {
            // Do not have permissions, request them now
            String[] thePerms = EasyPermissions.getDeniedPermissions(getActivity(), perms);
            if (!isNeverAskAgain) {
                String reqName = PermissionConstant.getPermsName(thePerms);
                EasyPermissions.requestPermissions(this, getActivity().getResources().getString(R.string.app_toast_name) + "需要申请" + reqName + "，请点击允许。", RC_ALL_PERM, thePerms);
            } else {
                List<String> noAllow = new ArrayList<>();
                Collections.addAll(noAllow, thePerms);

                isNeverAskAgain = EasyPermissions.checkDeniedPermissionsNeverAskAgain(this,
                        PermissionConstant.getPermsName(thePerms) + "没有允许，请打开“设置”允许所有权限。", R.string.setting, android.R.string.cancel, noAllow);
            }
        }
    }
}
