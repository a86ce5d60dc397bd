// Stand-in for Getui push's GTCmdMessage: the result of a command the app sent to the push
// service, delivered to the app's GTIntentService.
package com.igexin.sdk.message;

public class GTCmdMessage {
}
