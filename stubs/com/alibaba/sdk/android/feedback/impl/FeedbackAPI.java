/*
 * Stand-in written for this project: it stands in for the Alibaba feedback SDK's FeedbackAPI.
 * There is no feedback service here; opening it only logs that.
 */
package com.alibaba.sdk.android.feedback.impl;

import android.util.Log;

public class FeedbackAPI {

    public static void openFeedbackActivity() {
        Log.i("FeedbackAPI", "no feedback service in this build");
    }
}
