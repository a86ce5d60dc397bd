// Stand-in for the WeChat open SDK API: app registration, the installed WeChat's API level and
// sending a request to WeChat.
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;

public interface IWXAPI {
    boolean registerApp(String appId);

    int getWXAppSupportAPI();

    boolean sendReq(WXOpenCustomerServiceChat.Req req);
}
