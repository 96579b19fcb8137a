package com.talratra.sdk.cache;

/**
 * 缓存对象（CacheControl#set 的参数类型）
 */
public class CacheObject {

}
