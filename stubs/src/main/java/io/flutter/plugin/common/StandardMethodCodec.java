// Stand-in for the Flutter engine's StandardMethodCodec: puts method calls and their replies
// (success or error envelopes) into bytes with StandardMessageCodec, the way they cross between
// Dart and the platform. A null reply means "not implemented".
package io.flutter.plugin.common;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;

public final class StandardMethodCodec {
    public static final StandardMethodCodec INSTANCE = new StandardMethodCodec();

    private static final int SUCCESS = 0, ERROR = 1;
    private final StandardMessageCodec codec = StandardMessageCodec.INSTANCE;

    public ByteBuffer encodeMethodCall(MethodCall call) {
        return codec.encodeMessage(Arrays.asList(call.method, call.arguments));
    }

    public MethodCall decodeMethodCall(ByteBuffer message) {
        List<?> parts = (List<?>) codec.decodeMessage(message);
        return new MethodCall((String) parts.get(0), parts.get(1));
    }

    public ByteBuffer encodeSuccessEnvelope(Object result) {
        return codec.encodeMessage(Arrays.asList(SUCCESS, result));
    }

    public ByteBuffer encodeErrorEnvelope(String errorCode, String errorMessage, Object errorDetails) {
        return codec.encodeMessage(Arrays.asList(ERROR, errorCode, errorMessage, errorDetails));
    }

    /** Hands a reply to {@code result}: success, error, or notImplemented for a null reply. */
    public void decodeEnvelope(ByteBuffer reply, MethodChannel.Result result) {
        if (reply == null) {
            result.notImplemented();
            return;
        }
        List<?> parts = (List<?>) codec.decodeMessage(reply);
        if ((Integer) parts.get(0) == SUCCESS) {
            result.success(parts.get(1));
        } else {
            result.error((String) parts.get(1), (String) parts.get(2), parts.get(3));
        }
    }
}
