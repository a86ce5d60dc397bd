/*
 * Process-wide singleton that keeps the auth token in memory only and saves a user-info string to
 * the private "user_info" preferences under "username". Call setContext before setUserInfo,
 * because setUserInfo uses the context without a null check.
 */
package com.tencent.iot.explorer.link.kitlink.fragment;

import android.content.Context;
import android.content.SharedPreferences;

public class GlobalInfoManager {
    /**
     * 保存当前Token
     */
    private String token;

    private Context mContext;

    public void setUserInfo(String userInfo) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("username", userInfo);
        // apply writes to disk in the background, so the value is visible to getUserInfo at once
        // but may not yet be persisted.
        editor.apply();
    }

    public String getUserInfo(){
        // Without a context this returns an empty string instead of failing.
        return mContext == null ? "" : mContext.getSharedPreferences("user_info", Context.MODE_PRIVATE).getString("username", "");
    }

    /**
     * Holder idiom: the instance is built on the first getInstance call, and class initialization
     * keeps it single across threads.
     */
    private static class Holder{
        private static final GlobalInfoManager INSTANCE = new GlobalInfoManager();
    }
    private GlobalInfoManager(){}

    public static GlobalInfoManager getInstance(){
        return Holder.INSTANCE;
    }

    public Context getContext() {
        return mContext;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String str_token) {
        token = str_token;
    }
}
