/*
 * Stand-in written for this project: it stands in for the Alibaba Baichuan trade SDK's AlibcTradeResult
 * (no trade is made here, so nothing fills it).
 */
package com.alibaba.baichuan.trade.biz.context;

public class AlibcTradeResult {
}
