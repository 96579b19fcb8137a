/*
 * Stand-in written for this project: it stands in for the Alibaba account SDK's Session (a signed-in
 * Taobao user); AlibcLogin fills it with local stand-in values.
 */
package com.ali.auth.third.core.model;

public class Session {

    public String topAccessToken;
    public String openSid;
    public String avatarUrl;
}
