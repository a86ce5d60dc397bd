/*
 * Receives callbacks from the igexin push SDK through GTIntentService and forwards only readiness
 * and command results to PushAliasManager. It calls PushAliasManager.onReady whenever a client id
 * arrives or the connection comes back online, and passes every command result to
 * PushAliasManager.onResult. Transmitted payloads are only logged, and the notification and
 * process-id callbacks do nothing.
 */
package com.example.secueye_flutter.service;

import android.content.Context;
import android.util.Log;

import com.example.secueye_flutter.PushAliasManager;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

public class DemoIntentService extends GTIntentService {

  public DemoIntentService() {}

  @Override
  public void onReceiveMessageData(Context context, GTTransmitMessage msg) {

    byte[] payload = msg.getPayload();
    // Decodes the bytes with the platform default charset, since no charset is given.
    String data = new String(payload);
    Log.d("intentSer", "receiver payload = " + data);
    String taskid = msg.getTaskId();
    String messageid = msg.getMessageId();
  }

  @Override
  public void onReceiveClientId(Context context, String clientid) {
    Log.e("intentSer", "onReceiveClientId -> " + "clientid = " + clientid);
    PushAliasManager.onReady(context);
  }

  @Override
  public void onReceiveOnlineState(Context context, boolean onLine) {
    if (onLine) {
      // Going offline is ignored; going online repeats the readiness call made when a client id
      // arrives.
      PushAliasManager.onReady(context);
    }
  }

  @Override
  public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
    PushAliasManager.onResult(context, cmdMessage);
  }

  @Override
  public void onNotificationMessageArrived(Context context, GTNotificationMessage msg) {}

  @Override
  public void onNotificationMessageClicked(Context context, GTNotificationMessage msg) {}

  @Override
  public void onReceiveServicePid(Context context, int pid) {}
}
