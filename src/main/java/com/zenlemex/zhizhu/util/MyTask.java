/*
 * Sends one local file in a background POST as a single multipart part and hands the reply to a
 * listener on the main thread. doInBackground takes the file path first and the URL second, and
 * the URL is passed through NetConfig.resolveUrl. It returns the reply text, or null for a non-2xx
 * status or for any exception. onPostExecute turns a non-null result into onConfirm and a null
 * result into onCancel.
 */
package com.zenlemex.zhizhu.util;

import android.os.AsyncTask;

import com.talratra.sdk.net.NetConfig;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

// Uploads one file: execute(filePath, uploadUrl) posts it as multipart/form-data field "file";
// the reply body goes to onConfirm, a failure to onCancel.
public class MyTask extends AsyncTask<String, Void, String> {

    /**
     * The boundary appears in the Content-Type header and in the body, and it must not occur
     * inside the file's bytes.
     */
    private static final String BOUNDARY = "----ZhiZhuUpload7d4a6d158c9";

    private final onConfirmClickListenr listener;

    public MyTask(onConfirmClickListenr listener) {
        this.listener = listener;
    }

    @Override
    protected String doInBackground(String... params) {
        File file = new File(params[0]);
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(NetConfig.resolveUrl(params[1])).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
            DataOutputStream out = new DataOutputStream(conn.getOutputStream());
            out.writeBytes("--" + BOUNDARY + "\r\n");
            // The name is encoded as UTF-8 bytes because writeBytes keeps only the low byte of
            // each char, which would garble a non-ASCII file name.
            out.write(("Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"\r\n").getBytes("UTF-8"));
            out.writeBytes("Content-Type: application/octet-stream\r\n\r\n");
            InputStream in = new FileInputStream(file);
            try {
                copy(in, out);
            } finally {
                in.close();
            }
            // The leading CRLF ends the file data, and the trailing "--" marks the last part.
            out.writeBytes("\r\n--" + BOUNDARY + "--\r\n");
            out.close();
            // A status of 201 gives 2 and the body is read; a status of 404 gives 4, and null
            // makes the listener receive onCancel.
            if (conn.getResponseCode() / 100 != 2) {
                return null;
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            InputStream reply = conn.getInputStream();
            try {
                copy(reply, body);
            } finally {
                reply.close();
            }
            return body.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // This runs on every path, including the early null return.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(String result) {
        if (result != null) {
            listener.onConfirm(result);
        } else {
            listener.onCancel();
        }
    }

    /**
     * Copies in 8 KB chunks until read returns -1; the caller closes both streams.
     */
    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
    }

    public interface onConfirmClickListenr {
        void onConfirm(String response);

        void onCancel();
    }
}
