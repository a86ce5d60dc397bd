/*
 * Stand-in for the Agora RTC SDK: what RtcEngine.create is given. mEventHandler receives the
 * events of the channel joined with joinChannel (joinChannelEx takes its own handler).
 */
package io.agora.rtc2;

import android.content.Context;

public class RtcEngineConfig {
    public Context mContext;
    public String mAppId;
    public int mChannelProfile;
    public IRtcEngineEventHandler mEventHandler;
}
