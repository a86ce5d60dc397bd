// Stand-in for the WeChat customer-service chat request: the company id and the chat's link.
package com.tencent.mm.opensdk.modelbiz;

public class WXOpenCustomerServiceChat {
    public static class Req {
        public String corpId;
        public String url;
    }
}
