package com.ixtato.money.util;

public class UrlUtils {

    /**
     * The server's address comes from the system property money.host, read on every call.
     */
    public static String url(String path) {
        return System.getProperty("money.host", "http://203.0.113.10:7081") + path;
    }
}
