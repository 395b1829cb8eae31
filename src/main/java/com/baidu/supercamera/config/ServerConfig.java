package com.baidu.supercamera.config;

/**
 * The address of the app's servers. Every server address in the code is baseUrl plus the
 * original path. Set with the system property "supercamera.server"; tests set the field to the
 * stand-in server's address.
 */
public final class ServerConfig {

    public static String baseUrl = System.getProperty("supercamera.server", "http://127.0.0.1:18080");

    private ServerConfig() {
    }
}
