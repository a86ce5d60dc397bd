/*
 * Stand-in for the Agora RTM 2.x SDK: another user subscribed to or left a channel this client is
 * subscribed to.
 */
package io.agora.rtm;

public class PresenceEvent {
    private final String publisherId;
    private final RtmConstants.RtmPresenceEventType eventType;

    PresenceEvent(String publisherId, RtmConstants.RtmPresenceEventType eventType) {
        this.publisherId = publisherId;
        this.eventType = eventType;
    }

    public String getPublisherId() {
        return publisherId;
    }

    public RtmConstants.RtmPresenceEventType getEventType() {
        return eventType;
    }
}
