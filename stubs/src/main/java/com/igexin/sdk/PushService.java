// Stand-in for Getui push's PushService: the service that holds the push connection in the real
// SDK. Here PushManager does the work in-process, so the service only exists to be declared.
package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
