/*
 * Stand-in for the Agora RTM 2.x SDK: a message received; its data is the UTF-8 bytes of the text
 * that was published.
 */
package io.agora.rtm;

public class MessageEvent {
    private final Message message;

    MessageEvent(byte[] data) {
        message = new Message(data);
    }

    public Message getMessage() {
        return message;
    }

    public static class Message {
        private final Object data;

        Message(Object data) {
            this.data = data;
        }

        public Object getData() {
            return data;
        }
    }
}
