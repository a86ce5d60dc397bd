/*
 * Stand-in for the Agora RTM 2.x SDK: the kinds of channel a message goes to and the connection
 * and presence changes the stand-in client reports.
 */
package io.agora.rtm;

public class RtmConstants {
    /** MESSAGE: to the subscribers of a channel; USER: to the user whose id is the target. */
    public enum RtmChannelType { MESSAGE, USER }

    public enum RtmConnectionState { CONNECTED, DISCONNECTED, FAILED }

    public enum RtmConnectionChangeReason { LOGIN_SUCCESS, INVALID_TOKEN, LOGOUT }

    public enum RtmPresenceEventType { REMOTE_JOIN, REMOTE_LEAVE }
}
