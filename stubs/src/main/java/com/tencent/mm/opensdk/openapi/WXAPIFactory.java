// Stand-in for the WeChat open SDK: a plain "installed WeChat" that takes the app's registration
// and opens a customer-service chat request as a view of the chat's link (Intent.ACTION_VIEW,
// extra "corpId"), which the host then shows.
package com.tencent.mm.opensdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;

public final class WXAPIFactory {
    /** The API level the stand-in WeChat reports: one with customer-service chat. */
    private static final int SUPPORTED_API = 0x28001000;

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return id != null && !id.isEmpty();
            }

            @Override
            public int getWXAppSupportAPI() {
                return SUPPORTED_API;
            }

            @Override
            public boolean sendReq(WXOpenCustomerServiceChat.Req req) {
                if (req == null || req.url == null || req.url.isEmpty()) return false;
                Intent chat = new Intent(Intent.ACTION_VIEW, Uri.parse(req.url)).putExtra("corpId", req.corpId);
                if (!(context instanceof Activity)) chat.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(chat);
                return true;
            }
        };
    }
}
