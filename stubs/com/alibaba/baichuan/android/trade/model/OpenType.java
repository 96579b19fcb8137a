/*
 * Stand-in written for this project: it stands in for the Alibaba Baichuan trade SDK's OpenType.
 */
package com.alibaba.baichuan.android.trade.model;

public enum OpenType {
    Auto,
    Native
}
