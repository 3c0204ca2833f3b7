package com.dramevan.sernerurl;

/**
 * 类名称：ServerURL
 * 描述：服务器地址
 */
public class ServerURL {

    public static final String serverURL = "http://203.0.113.10:8090";
}
