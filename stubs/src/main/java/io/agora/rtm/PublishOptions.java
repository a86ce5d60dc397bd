/*
 * Stand-in for the Agora RTM 2.x SDK: where a published message goes (channelType) and the
 * sender's label for it (customType, which the stand-in bus does not use).
 */
package io.agora.rtm;

public class PublishOptions {
    public RtmConstants.RtmChannelType channelType = RtmConstants.RtmChannelType.MESSAGE;
    public String customType = "";
}
