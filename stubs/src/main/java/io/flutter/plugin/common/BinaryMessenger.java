// Stand-in for the Flutter engine's BinaryMessenger: the platform side registers a handler per
// channel name; the engine's DartExecutor hands it the messages "Dart" sends, and hands "Dart" the
// messages the platform sends.
package io.flutter.plugin.common;

import java.nio.ByteBuffer;

public interface BinaryMessenger {

    /** Sets (or, with null, clears) the handler of the messages that arrive on {@code channel}. */
    void setMessageHandler(String channel, BinaryMessageHandler handler);

    /** Sends {@code message} to Dart on {@code channel}, expecting no reply. */
    void send(String channel, ByteBuffer message);

    interface BinaryMessageHandler {
        /** Handles one message; {@code reply} is to be called once, now or later. */
        void onMessage(ByteBuffer message, BinaryReply reply);
    }

    interface BinaryReply {
        /** Sends the reply back; null means the handler had nothing to say (no such method). */
        void reply(ByteBuffer reply);
    }
}
