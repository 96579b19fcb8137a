/*
 * Holds the request method NetWork uses, and rewrites URLs to a server named in a system property.
 */
package com.talratra.sdk.net;

/**
 * 网络配置
 */
public class NetConfig {

    public enum RequestMethod {
        GET, POST
    }

    /** 系统属性：设置后所有 http/https 请求改发到这个地址，如 http://127.0.0.1:8765 */
    public static final String SERVER_PROPERTY = "zhizhu.server";

    /**
     * Package-visible so NetWork can read it; it stays GET until set, and NetWork reads it when
     * each request is made.
     */
    RequestMethod requestMethod = RequestMethod.GET;

    public void setRequestMethod(RequestMethod requestMethod) {
        this.requestMethod = requestMethod;
    }

    /**
     * 设置了 zhizhu.server 时，http/https 地址换成该地址的 scheme/host/port，保留路径和参数；未设置时原样返回
     */
    public static String resolveUrl(String url) {
        String server = System.getProperty(SERVER_PROPERTY);
        if (server == null || server.length() == 0 || url == null
                || !(url.startsWith("http://") || url.startsWith("https://"))) {
            return url;
        }
        // The host part runs from after the scheme to the first '/', '?' or '#', or to the end.
        // Everything from that character on is kept, so a path /a?b=1 follows the server
        // unchanged, and one trailing '/' on the server is dropped.
        int hostStart = url.indexOf("://") + 3;
        int rest = url.length();
        for (char c : new char[]{'/', '?', '#'}) {
            int i = url.indexOf(c, hostStart);
            if (i >= 0 && i < rest) rest = i;
        }
        if (server.endsWith("/")) server = server.substring(0, server.length() - 1);
        return server + url.substring(rest);
    }
}
