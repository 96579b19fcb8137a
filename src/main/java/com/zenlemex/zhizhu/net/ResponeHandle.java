/*
 * Checks a network response and returns a status string: empty when the response has no content,
 * otherwise "999". In between, a code is mapped to an error type, and that type picks which toast,
 * and for some types which log line, to show through the context.
 */
package com.zenlemex.zhizhu.net;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.talratra.sdk.net.ResponseInfo;

public class ResponeHandle {

    /**
     * Needs a non-null responseInfo, since content is read before any check.
     */
    public static String isSuccess(Context context, ResponseInfo responseInfo) {
        // TextUtils.isEmpty treats null and a zero-length string alike, so both return early
        // without a toast.
        if (TextUtils.isEmpty(responseInfo.content)) {
            return "";
        }
        // The status code is fixed, so only the "999" entry is ever selected and no message is shown
        int errorType = -1;
        switch ("999") {
            case "999":
                errorType = 0;
                break;
        }
        // Types 4, 5 and 6 only show a toast; the other numbered types also log an error under the
        // tag "zwj".
        switch (errorType) {
            case 1:
                Toast.makeText(context, "网络错误", Toast.LENGTH_LONG).show();
                Log.e("zwj", "参数解析异常");
                break;
            case 2:
                Toast.makeText(context, "网络错误", Toast.LENGTH_LONG).show();
                Log.e("zwj", "token解析错误");
                break;
            case 3:
                Toast.makeText(context, "网络错误", Toast.LENGTH_LONG).show();
                Log.e("zwj", "设备编号错误");
                break;
            case 4:
                Toast.makeText(context, "请登录", Toast.LENGTH_LONG).show();
                break;
            case 5:
                Toast.makeText(context, "用户不存在", Toast.LENGTH_LONG).show();
                break;
            case 6:
                Toast.makeText(context, "用户没有权限", Toast.LENGTH_LONG).show();
                break;
            case 7:
                Toast.makeText(context, "网络错误", Toast.LENGTH_LONG).show();
                Log.e("zwj", "参数格式错误");
                break;
            case 8:
                Toast.makeText(context, "网络错误", Toast.LENGTH_LONG).show();
                Log.e("zwj", "参数不存在");
                break;
            default:
                break;
        }
        // Every non-empty response gets "999", whichever branch the switch took.
        return "999";
    }
}
