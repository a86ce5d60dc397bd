/*
 * Stand-in for the Agora RTM 2.x SDK: why a call failed. The code is a name such as NOT_LOGIN,
 * INVALID_TOKEN or CHANNEL_RECEIVER_OFFLINE (a user message to someone not logged in); callers
 * read it from toString.
 */
package io.agora.rtm;

public class ErrorInfo {
    private final String errorCode;
    private final String reason;
    private final String operation;

    ErrorInfo(String errorCode, String reason, String operation) {
        this.errorCode = errorCode;
        this.reason = reason;
        this.operation = operation;
    }

    @Override
    public String toString() {
        return "ErrorInfo {errorCode: " + errorCode + ", reason: " + reason + ", operation: " + operation + "}";
    }
}
