/*
 * Serializable user record where setting the id also fills the public avatar and name fields from
 * that id.
 */
package com.tencent.iot.explorer.link.rtc.model;

import com.tencent.iot.explorer.link.rtc.ui.utils.Utils;

import java.io.Serializable;

public class UserInfo implements Serializable {
    private String userId;

    public String userAvatar;
    public String userName;

    /**
     * Each call overwrites any value written directly to userName or userAvatar, and the name
     * becomes the id itself.
     */
    public void setUserId(String userId) {
        this.userId = userId;
        userAvatar = Utils.getAvatarUrl(userId);
        userName = this.userId;
    }

    public String getUserId() {
        return userId;
    }
}
