/*
 * Stand-in written for this project: it stands in for the Alibaba Baichuan trade SDK's AlibcShowParams
 * (how a trade page is to be opened); it keeps what it is told.
 */
package com.alibaba.baichuan.android.trade.model;

import com.alibaba.baichuan.trade.biz.applink.adapter.AlibcFailModeType;

public class AlibcShowParams {

    private OpenType mOpenType = OpenType.Auto;
    private String mClientType;
    private String mBackUrl;
    private AlibcFailModeType mNativeOpenFailedMode = AlibcFailModeType.AlibcNativeFailModeNONE;

    public void setOpenType(OpenType openType) {
        mOpenType = openType;
    }

    public void setClientType(String clientType) {
        mClientType = clientType;
    }

    public void setBackUrl(String backUrl) {
        mBackUrl = backUrl;
    }

    public void setNativeOpenFailedMode(AlibcFailModeType mode) {
        mNativeOpenFailedMode = mode;
    }
}
