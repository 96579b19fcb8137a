/*
 * Stand-in written for this project: it stands in for the Alibaba Baichuan trade SDK's AlibcTaokeParams
 * (the affiliate ids of a trade); it keeps what it is told.
 */
package com.alibaba.baichuan.trade.biz.core.taoke;

public class AlibcTaokeParams {

    private String mPid;
    private String mUnionId;
    private String mSubPid;

    public AlibcTaokeParams(String pid, String unionId, String subPid) {
        mPid = pid;
        mUnionId = unionId;
        mSubPid = subPid;
    }

    public void setPid(String pid) {
        mPid = pid;
    }
}
