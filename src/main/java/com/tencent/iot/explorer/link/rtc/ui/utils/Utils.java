package com.tencent.iot.explorer.link.rtc.ui.utils;

public class Utils {
    /** The picture every account gets at sign-up (the login screens' token request). */
    private static final String DEFAULT_AVATAR_URL = "https://avatar.example/default/132";

    /** A user's avatar: the sign-up picture, as no other is kept for a user id. */
    public static String getAvatarUrl(String userId) {
        return DEFAULT_AVATAR_URL;
    }
}
