// Stand-in for Getui push's GTTransmitMessage: a pass-through message (app payload) pushed to the
// device (this stand-in pushes none).
package com.igexin.sdk.message;

public class GTTransmitMessage {
    private String taskId;
    private String messageId;
    private byte[] payload;

    public String getTaskId() {
        return taskId;
    }

    public String getMessageId() {
        return messageId;
    }

    public byte[] getPayload() {
        return payload;
    }
}
