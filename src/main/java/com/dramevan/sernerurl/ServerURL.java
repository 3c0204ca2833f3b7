package com.dramevan.sernerurl;

import java.net.URI;

/**
 * 类名称：ServerURL
 * 描述：服务器地址
 * Each address is a setting: a system property of the same name, with the given address as its
 * default.
 */
public class ServerURL {

    public static final String serverURL = System.getProperty("serverURL", "http://203.0.113.10:8090");

    // 指令转发服务的地址与端口（ClientThread）
    public static final String relayHost = System.getProperty("relayHost", URI.create(serverURL).getHost());
    public static final int relayPort = Integer.getInteger("relayPort", 8091);
}
