/*
 * Stand-in written for this project: it stands in for Baidu Mobstat's StatService. The served
 * jar (com.baidu.mobstat:mtj-sdk 4.0.7.6) cannot run on a JVM: its Java 7 classes carry no stack
 * map frames (VerifyError). There is no statistics service here; trackWebView only logs.
 */
package com.baidu.mobstat;

import android.content.Context;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class StatService {

    public static void trackWebView(Context context, WebView webView, WebChromeClient chromeClient) {
        Log.d("StatService", "web view stats are not collected in this build");
    }
}
