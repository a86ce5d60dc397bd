/*
 * Stand-in server routes of the live view (part of the stand-in for the app's backends): the app
 * API's live channel of a lens (/secueye/v1/api/agora/rtc/call: a channel with its token, which
 * the camera joins, see RtcStandIn), and the camera's side of two device actions: "LoginRtm" logs
 * the camera in to RTM as productId-deviceName (RtmStandIn), where it answers each request it is
 * sent; "WakeUp" wakes a sleeping low-power camera (its "state" property becomes 0).
 */
package standin.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import io.agora.rtm.RtmConstants;
import io.agora.rtm.RtmStandIn;

public final class LiveRoutes implements StandInServer.Routes {
    /** The camera's uid in a live channel: this plus the lens. */
    static final long CAMERA_UID = 2000;

    @Override
    public void addTo(StandInServer server) {
        server.route("/secueye/v1/api/agora/rtc/call", request -> {
            JSONObject body = request.json();
            return PlaybackRoutes.channel(request, "live-" + body.getString("sn") + "-" + body.getIntValue("channel")
                    + "-" + body.getString("quality"), CAMERA_UID + body.getIntValue("channel"));
        });
        IotCloudRoutes.deviceAction("LoginRtm", (device, input) -> {
            String camera = device.productId + "-" + device.deviceName;
            RtmStandIn.online(camera, message -> answer(camera, message));
            return new JSONObject().fluentPut("code", 0);
        });
        IotCloudRoutes.deviceAction("WakeUp", (device, input) -> {
            device.set("state", 0);
            return new JSONObject().fluentPut("code", 0);
        });
    }

    /** The camera's answer to a request: same seq and channel, code 0. */
    private static void answer(String camera, RtmStandIn.Message message) {
        JSONObject request;
        try {
            request = JSON.parseObject(message.text);
        } catch (Exception e) {
            return;
        }
        if (request == null || !"request".equals(request.getString("type"))) return;
        JSONObject response = new JSONObject().fluentPut("ver", 1).fluentPut("type", "response")
                .fluentPut("seq", request.get("seq")).fluentPut("cmd", request.get("cmd"))
                .fluentPut("channel", request.getIntValue("channel")).fluentPut("code", 0);
        RtmStandIn.publish(camera, message.publisherId, RtmConstants.RtmChannelType.USER, response.toJSONString());
    }
}
