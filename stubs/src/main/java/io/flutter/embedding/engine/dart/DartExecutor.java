// Stand-in for the Flutter engine's DartExecutor: the engine's BinaryMessenger. There is no Dart
// here; a run or test acts as Dart through dispatchMessageFromDart / invokeMethodFromDart, which
// hand the message to the handler the platform side set on that channel and bring its reply back;
// what the platform sends goes to the handler "Dart" set with setMessageHandlerInDart.
package io.flutter.embedding.engine.dart;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.StandardMethodCodec;

public class DartExecutor implements BinaryMessenger {
    private final Map<String, BinaryMessageHandler> handlers = new HashMap<>();
    private final Map<String, BinaryMessageHandler> dartHandlers = new HashMap<>();

    @Override
    public void setMessageHandler(String channel, BinaryMessageHandler handler) {
        if (handler == null) handlers.remove(channel);
        else handlers.put(channel, handler);
    }

    /** Dart side: sends raw bytes on {@code channel}; a channel without handler replies null. */
    public void dispatchMessageFromDart(String channel, ByteBuffer message, BinaryReply reply) {
        BinaryMessageHandler handler = handlers.get(channel);
        if (handler == null) reply.reply(null);
        else handler.onMessage(message, reply);
    }

    /**
     * Dart side: calls {@code method} on the method channel {@code channel} with {@code arguments}
     * (a Map for named arguments); {@code result} gets the reply when the handler gives it.
     */
    public void invokeMethodFromDart(String channel, String method, Object arguments, MethodChannel.Result result) {
        StandardMethodCodec codec = StandardMethodCodec.INSTANCE;
        dispatchMessageFromDart(channel, codec.encodeMethodCall(new MethodCall(method, arguments)),
                reply -> codec.decodeEnvelope(reply, result));
    }

    /** Dart side: sets the handler of the messages the platform sends on {@code channel}. */
    public void setMessageHandlerInDart(String channel, BinaryMessageHandler handler) {
        dartHandlers.put(channel, handler);
    }

    /** A message to Dart; dropped when Dart listens on no such channel, as the engine does. */
    @Override
    public void send(String channel, ByteBuffer message) {
        BinaryMessageHandler handler = dartHandlers.get(channel);
        if (handler != null) handler.onMessage(message, reply -> { });
    }
}
