package com.welretia.sdk;

/**
 * The logged-in player, as the channel gives it to the game.
 */
public class UserInfo {
    private final String uid;
    private final String userName;
    private final String token;

    /**
     * The channel fills it; the tested channel gives the device's ANDROID_ID as uid.
     */
    public UserInfo(String uid, String userName, String token) {
        this.uid = uid;
        this.userName = userName;
        this.token = token;
    }

    public String getUid() {
        return uid;
    }

    public String getUserName() {
        return userName;
    }

    public String getToken() {
        return token;
    }
}
