/*
 * Stand-in written for this project: it stands in for the Alibaba Baichuan SDK's AlibcLoginCallback.
 */
package com.alibaba.baichuan.trade.biz.login;

public interface AlibcLoginCallback {

    void onSuccess(int loginResult, String openId, String nick);

    void onFailure(int code, String msg);
}
