// Stand-in for Getui push's GTNotificationMessage: a notification shown or tapped (this stand-in
// pushes none).
package com.igexin.sdk.message;

public class GTNotificationMessage {
}
