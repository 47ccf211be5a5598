package com.alvatia.sufferer.config;

/**
 * The default server host (no scheme). It names no outside address: the app is pointed at a
 * server through the login screen's ip/port setting.
 */
public enum HOSPITAL {
    DEFAULT("127.0.0.1");

    public final String IP;

    HOSPITAL(String ip) {
        this.IP = ip;
    }
}
