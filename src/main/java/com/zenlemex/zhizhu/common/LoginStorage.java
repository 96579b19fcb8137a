/*
 * Stores the login response text through SharePreUtil and rebuilds it as a LoginBean. read returns
 * an object only when both the stored login info and the token are non-empty. save writes the
 * login info only, so the token must be stored separately. remove blanks four values, so read
 * returns null afterwards.
 */
package com.zenlemex.zhizhu.common;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.zenlemex.zhizhu.bean.LoginBean;
import com.zenlemex.zhizhu.util.SharePreUtil;

public class LoginStorage {

    public static void save(Context context, String str) {
        SharePreUtil.getInstance(context).setLoginInfo(str);
    }

    public static LoginBean read(Context context) {
        if (TextUtils.isEmpty(SharePreUtil.getInstance(context).getLoginInfo())) {
            return null;
        }

        // A stored login body without a token still counts as logged out.
        if (TextUtils.isEmpty(SharePreUtil.getInstance(context).getToken())) {
            return null;
        }

        // Parses the stored text on every call, so each call returns a new LoginBean instance.
        return JSON.parseObject(SharePreUtil.getInstance(context).getLoginInfo(), LoginBean.class);
    }

    public static void remove(Context context) {
        SharePreUtil.getInstance(context).setToken("");
        SharePreUtil.getInstance(context).setOpenId("");
        SharePreUtil.getInstance(context).setLoginInfo("");
        SharePreUtil.getInstance(context).setUserId("");
    }

}
