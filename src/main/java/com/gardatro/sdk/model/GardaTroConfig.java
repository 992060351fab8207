package com.gardatro.sdk.model;

/**
 * Login state the host sets before it starts a module screen.
 */
public class GardaTroConfig {
    public static boolean isLogin;
    public static String gameId;
    public static GardaTroUser user;
}
