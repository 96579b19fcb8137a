/*
 * Stand-in written for this project: it stands in for the Alibaba Baichuan trade SDK's AlibcFailModeType
 * (what to do when the Taobao app cannot open a page).
 */
package com.alibaba.baichuan.trade.biz.applink.adapter;

public enum AlibcFailModeType {
    AlibcNativeFailModeNONE,
    AlibcNativeFailModeJumpH5,
    AlibcNativeFailModeJumpBROWER
}
