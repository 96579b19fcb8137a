package com.zenlemex.zhizhu;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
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
}
