/*
 * Stand-in for the Agora RTM 2.x SDK's client (no native library, no network): logs in to the
 * in-process message bus RtmStandIn. A non-empty token logs in; subscribe, unsubscribe and
 * publish need a login. A channel message reaches the channel's other subscribers; a user message
 * reaches that user (a logged-in client or a device played through RtmStandIn) or fails with
 * CHANNEL_RECEIVER_OFFLINE. Every callback and event comes on the main looper. release() ends the
 * last created client: it leaves the bus with no further callbacks or events.
 */
package io.agora.rtm;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Holds one user's login state and channel subscriptions for the in-process bus, and reports each
 * call's outcome through the callbacks it is given; create checks only the user id and never reads
 * the app id, unlike the Agora SDK, which rejects an invalid app id when the client is created.
 */
public class RtmClient {
    final String userId;
    final RtmEventListener listener;
    volatile boolean loggedIn;
    /** Channels subscribed with messages. */
    final Set<String> messageChannels = Collections.synchronizedSet(new HashSet<>());
    /** Every subscribed channel. */
    final Set<String> channels = Collections.synchronizedSet(new HashSet<>());
    private static RtmClient created;

    private RtmClient(RtmConfig config) {
        userId = config.userId;
        listener = config.eventListener;
    }

    public static RtmClient create(RtmConfig config) throws Exception {
        if (config.userId == null || config.userId.isEmpty()) {
            throw new IllegalArgumentException("RTM user id is empty");
        }
        created = new RtmClient(config);
        return created;
    }

    public static synchronized int release() {
        RtmClient client = created;
        created = null;
        if (client != null && client.loggedIn) {
            client.loggedIn = false;
            client.channels.clear();
            client.messageChannels.clear();
            RtmStandIn.leave(client);
        }
        return 0;
    }

    public void login(String token, ResultCallback<Void> callback) {
        if (token == null || token.isEmpty()) {
            RtmStandIn.post(() -> {
                stateChanged(RtmConstants.RtmConnectionState.FAILED, RtmConstants.RtmConnectionChangeReason.INVALID_TOKEN);
                fail(callback, "INVALID_TOKEN", "the token is empty", "login");
            });
            return;
        }
        loggedIn = true;
        RtmStandIn.join(this);
        RtmStandIn.post(() -> {
            stateChanged(RtmConstants.RtmConnectionState.CONNECTED, RtmConstants.RtmConnectionChangeReason.LOGIN_SUCCESS);
            if (callback != null) callback.onSuccess(null);
        });
    }

    public void logout(ResultCallback<Void> callback) {
        loggedIn = false;
        String[] left;
        synchronized (channels) {
            left = channels.toArray(new String[0]);
            channels.clear();
        }
        messageChannels.clear();
        for (String channel : left) RtmStandIn.presence(this, channel, RtmConstants.RtmPresenceEventType.REMOTE_LEAVE);
        RtmStandIn.leave(this);
        RtmStandIn.post(() -> {
            stateChanged(RtmConstants.RtmConnectionState.DISCONNECTED, RtmConstants.RtmConnectionChangeReason.LOGOUT);
            if (callback != null) callback.onSuccess(null);
        });
    }

    public void subscribe(String channelName, SubscribeOptions options, ResultCallback<Void> callback) {
        if (!loggedIn) {
            RtmStandIn.post(() -> fail(callback, "NOT_LOGIN", "log in first", "subscribe"));
            return;
        }
        if (channels.add(channelName)) {
            RtmStandIn.presence(this, channelName, RtmConstants.RtmPresenceEventType.REMOTE_JOIN);
        }
        if (options == null || options.withMessage) messageChannels.add(channelName);
        RtmStandIn.post(() -> {
            if (callback != null) callback.onSuccess(null);
        });
    }

    public void unsubscribe(String channelName, ResultCallback<Void> callback) {
        if (!loggedIn) {
            RtmStandIn.post(() -> fail(callback, "NOT_LOGIN", "log in first", "unsubscribe"));
            return;
        }
        messageChannels.remove(channelName);
        if (channels.remove(channelName)) {
            RtmStandIn.presence(this, channelName, RtmConstants.RtmPresenceEventType.REMOTE_LEAVE);
        }
        RtmStandIn.post(() -> {
            if (callback != null) callback.onSuccess(null);
        });
    }

    public void publish(String channelName, String message, PublishOptions options, ResultCallback<Void> callback) {
        PublishOptions o = options != null ? options : new PublishOptions();
        if (!loggedIn) {
            RtmStandIn.post(() -> fail(callback, "NOT_LOGIN", "log in first", "publish"));
        } else if (!RtmStandIn.deliver(this, userId, channelName, o.channelType, message)) {
            RtmStandIn.post(() -> fail(callback, "CHANNEL_RECEIVER_OFFLINE", channelName + " is not logged in", "publish"));
        } else {
            RtmStandIn.post(() -> {
                if (callback != null) callback.onSuccess(null);
            });
        }
    }

    private void stateChanged(RtmConstants.RtmConnectionState state, RtmConstants.RtmConnectionChangeReason reason) {
        if (listener != null) listener.onConnectionStateChanged("", state, reason);
    }

    private static void fail(ResultCallback<Void> callback, String code, String reason, String operation) {
        if (callback != null) callback.onFailure(new ErrorInfo(code, reason, operation));
    }
}
