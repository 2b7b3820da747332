package com.taltevel.helper.utils;

/**
 * The signed-in player and the current role, as the channel reads them. channelUserId stays ""
 * until a login succeeds.
 */
public class User {
    public static String gameId = "";
    public static String channelId = "";
    public static String channelVersion = "";
    public static String channelUserId = "";

    public static String serverId = "";
    public static String serverName = "";
    public static String roleId = "";
    public static String roleName = "";
    public static int roleLevel = 0;
}
