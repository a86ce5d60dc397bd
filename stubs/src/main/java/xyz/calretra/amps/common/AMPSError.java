// Stand-in for the AMPS ad SDK's AMPSError: why an init or an ad load failed (code and message).
package xyz.calretra.amps.common;

public class AMPSError {
    public static final int CODE_INIT = 1001, CODE_NOT_INIT = 1002, CODE_PARAMS = 1003, CODE_NO_FILL = 2001;

    private final int code;
    private final String message;

    public AMPSError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "AMPSError{code=" + code + ", message='" + message + "'}";
    }
}
