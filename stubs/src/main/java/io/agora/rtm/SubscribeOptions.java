/*
 * Stand-in for the Agora RTM 2.x SDK: withMessage false subscribes to presence only.
 */
package io.agora.rtm;

public class SubscribeOptions {
    public boolean withMessage = true;
}
