package com.zenlemex.zhizhu;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Test helper: starts the stand-in server (stubs/server/server.py, the README's command) once per JVM,
 * points the app's network setting at it (system property zhizhu.server) and stops it when the JVM exits.
 * The server prints each SMS code as "SMS phone code"; lastSmsCode reads them from its output.
 */
public final class StubServer {

    private static String baseUrl;
    private static final Map<String, String> SMS = new HashMap<String, String>();

    private StubServer() {
    }

    public static synchronized String start() {
        if (baseUrl != null) {
            return baseUrl;
        }
        try {
            ProcessBuilder pb = new ProcessBuilder("python3", "stubs/server/server.py", "--port", "0");
            pb.directory(new File(System.getProperty("basedir", System.getProperty("user.dir"))));
            pb.redirectErrorStream(true);
            final Process process = pb.start();
            final BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
            String line = out.readLine();
            while (line != null && !line.startsWith("LISTENING ")) {
                line = out.readLine();
            }
            if (line == null) {
                throw new IllegalStateException("the stand-in server did not start");
            }
            Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
                @Override
                public void run() {
                    process.destroy();
                }
            }));
            Thread reader = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        for (String l = out.readLine(); l != null; l = out.readLine()) {
                            String[] parts = l.split(" ");
                            if (parts.length == 3 && parts[0].equals("SMS")) {
                                synchronized (SMS) {
                                    SMS.put(parts[1], parts[2]);
                                    SMS.notifyAll();
                                }
                            } else {
                                System.out.println("[stub server] " + l);
                            }
                        }
                    } catch (IOException ignored) {
                    }
                }
            });
            reader.setDaemon(true);
            reader.start();
            baseUrl = "http://127.0.0.1:" + line.substring("LISTENING ".length()).trim();
            System.setProperty("zhizhu.server", baseUrl);
            return baseUrl;
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the stand-in server", e);
        }
    }

    public static String baseUrl() {
        return start();
    }

    /** The last SMS code the server made for this phone (waits up to 5 s for its log line). */
    public static String lastSmsCode(String phone) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        synchronized (SMS) {
            while (!SMS.containsKey(phone) && System.currentTimeMillis() < end) {
                SMS.wait(100);
            }
            return SMS.remove(phone);
        }
    }

    public static final String API = "/app/index.php";
    static final String COMMON = "i=2&c=entry&m=tiger_newhu&device_number=test&app=test";

    public static byte[] send(String path, String type, byte[] body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(StubServer.baseUrl() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", type);
        OutputStream out = c.getOutputStream();
        out.write(body);
        out.close();
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n = in.read(buf); n > 0; n = in.read(buf)) {
            bytes.write(buf, 0, n);
        }
        return bytes.toByteArray();
    }

    /** Pairs key, value, ... sent as a form; returns the reply text. */
    public static String post(String path, String... kv) throws Exception {
        StringBuilder form = new StringBuilder(path.equals(API) ? COMMON : "");
        for (int i = 0; i < kv.length; i += 2) {
            form.append(form.length() > 0 ? "&" : "").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        return new String(send(path, "application/x-www-form-urlencoded", form.toString().getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
    }

    /** An app request to the server (the common params added), its reply parsed. */
    public static JSONObject api(String... kv) throws Exception {
        return JSON.parseObject(post(API, kv));
    }

    /** Logs the phone in on the server with the SMS code it made; gives the token (uid). */
    public static String login(String phone) throws Exception {
        api("do", "sms", "tel", phone, "type", "2");
        return api("do", "logins_api", "pcuser", phone, "code", StubServer.lastSmsCode(phone)).getJSONObject("data").getString("uid");
    }
}
