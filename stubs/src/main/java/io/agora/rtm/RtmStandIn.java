/*
 * Test side of the Agora RTM stand-in (not part of the SDK): the in-process message bus that
 * RtmClient logs in to. It keeps every message that was delivered (published()), and lets a test
 * play a device: online(userId, inbox) makes userId reachable for user messages and hands each
 * one to inbox on the main looper; the device answers with publish(...).
 */
package io.agora.rtm;

import android.os.Handler;
import android.os.Looper;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

public final class RtmStandIn {
    /** One delivered message: target is the channel name or, for USER, the receiving user id. */
    public static final class Message {
        public final String publisherId;
        public final String target;
        public final String text;

        Message(String publisherId, String target, String text) {
            this.publisherId = publisherId;
            this.target = target;
            this.text = text;
        }
    }

    private static final Map<String, Consumer<Message>> devices = new HashMap<>();
    private static final List<Message> published = new ArrayList<>();

    private RtmStandIn() {
    }

    /** userId (a device) is logged in; user messages to it go to inbox. */
    public static synchronized void online(String userId, Consumer<Message> inbox) {
        devices.put(userId, inbox);
    }

    /** A device publishes: to a channel's subscribers, or (USER) to a logged-in user. */
    public static boolean publish(String publisherId, String target, RtmConstants.RtmChannelType type, String text) {
        return deliver(null, publisherId, target, type, text);
    }

    /** Every delivered message, oldest first. */
    public static synchronized List<Message> published() {
        return new ArrayList<>(published);
    }

    /** Forgets the devices, the messages and every logged-in client. */
    public static synchronized void reset() {
        devices.clear();
        published.clear();
        clients.clear();
    }

    /** Logged-in clients. */
    private static final List<RtmClient> clients = new ArrayList<>();

    static synchronized void join(RtmClient client) {
        if (!clients.contains(client)) clients.add(client);
    }

    static synchronized void leave(RtmClient client) {
        clients.remove(client);
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    static synchronized boolean deliver(RtmClient from, String publisherId, String target,
            RtmConstants.RtmChannelType type, String text) {
        Message message = new Message(publisherId, target, text);
        List<RtmClient> to = new ArrayList<>();
        Consumer<Message> device = null;
        for (RtmClient c : clients) {
            boolean user = type == RtmConstants.RtmChannelType.USER && c.userId.equals(target);
            boolean channel = type != RtmConstants.RtmChannelType.USER && c != from && c.messageChannels.contains(target);
            if (user || channel) to.add(c);
        }
        if (type == RtmConstants.RtmChannelType.USER) {
            device = devices.get(target);
            if (device == null && to.isEmpty()) return false;
        }
        published.add(message);
        byte[] data = text.getBytes(StandardCharsets.UTF_8);
        for (RtmClient c : to) {
            if (c.listener != null) post(() -> c.listener.onMessageEvent(new MessageEvent(data)));
        }
        if (device != null) {
            Consumer<Message> inbox = device;
            post(() -> inbox.accept(message));
        }
        return true;
    }

    static synchronized void presence(RtmClient who, String channel, RtmConstants.RtmPresenceEventType type) {
        for (RtmClient c : clients) {
            if (c != who && c.listener != null && c.channels.contains(channel)) {
                post(() -> c.listener.onPresenceEvent(new PresenceEvent(who.userId, type)));
            }
        }
    }
}
