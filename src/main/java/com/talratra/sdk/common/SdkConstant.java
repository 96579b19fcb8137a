/*
 * String constants used as tags; TAG_FILE_STORE has a different prefix from the other two.
 */
package com.talratra.sdk.common;

public final class SdkConstant {

    public static final String TAG_MAIN = "sdk_main";
    public static final String TAG_LOG = "sdk_log";
    public static final String TAG_FILE_STORE = "yaosdk_tag_file_store";
}
