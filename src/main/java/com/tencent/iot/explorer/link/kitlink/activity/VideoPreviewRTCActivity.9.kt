package com.tencent.iot.explorer.link.kitlink.activity

import android.content.Intent
import android.os.Handler
import android.text.InputType
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import com.tencent.iot.explorer.link.AppConfig
import com.tencent.iot.explorer.link.R
import com.tencent.iot.explorer.link.core.auth.callback.MyCallback
import com.tencent.iot.explorer.link.core.auth.response.BaseResponse
import com.tencent.iot.explorer.link.demo.video.playback.cloudPlayback.event.EventView
import com.tencent.iot.explorer.link.kitlink.util.BaseStationInfoParser
import com.tencent.iot.explorer.link.kitlink.util.DialogUtil
import com.tencent.iot.explorer.link.kitlink.util.HttpRequest
import com.tencent.iot.explorer.link.kitlink.util.SharePreferenceManager
import com.tencent.iot.explorer.link.kitlink.util.VipRightsHelper
import com.tencent.iot.explorer.link.kitlink.util.VolumeChangeObserver
import com.tencent.iot.explorer.link.mvp.view.SelectorDialogFragment
import java.util.Timer
import kotlinx.coroutines.CoroutineScope
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Live preview screen. The private on...Click handlers take the activity explicitly and reach
 * every view through findViewById, so each one reads current view state rather than cached
 * references.
 */
class VideoPreviewRTCActivity : BaseActivity(), EventView, CoroutineScope, ViewTreeObserver.OnGlobalLayoutListener,
    VolumeChangeObserver.VolumeChangeListener {

    private var productId = ""
    private var deviceName = ""

    // 夜视模式名称数据列表
    private var infrarredMode: Array<String>? = null
    private val nightModelList: MutableList<String> = arrayListOf()

    private lateinit var timer: Timer

    private var deviceId = ""

    private var lat: String? = null
    private var lon: String? = null

    private var mapFragment: SelectorDialogFragment? = null
    private var nightModeFragment: SelectorDialogFragment? = null

    // 缩放
    private var onTouchTimer: Timer? = null

    /**
     * Holding the focus button repeats FocusTimerTask every 50 ms from the moment of press until
     * release. The null check keeps a repeated ACTION_DOWN from starting a second timer.
     */
    private fun onFocusCloserTouch(activity: VideoPreviewRTCActivity, v: View, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            val btnFocusCloser = activity.findViewById<Button>(R.id.bt_focus_closer)
            btnFocusCloser.isSelected = true
            if (onTouchTimer == null) {
                onTouchTimer = Timer()
                onTouchTimer!!.schedule(FocusTimerTask(activity), 0, 50)
            }
        } else if (event.action == MotionEvent.ACTION_UP) {
            val btnFocusCloser = activity.findViewById<Button>(R.id.bt_focus_closer)
            btnFocusCloser.isSelected = false
            if (onTouchTimer != null) {
                onTouchTimer!!.cancel()
                onTouchTimer = null
            }
        }
        // Returning true consumes ACTION_DOWN, which is what lets the matching ACTION_UP reach
        // this listener and stop the timer.
        return true
    }

    private fun onVideoPlayClick(activity: VideoPreviewRTCActivity, it: View)  {
        activity.startPlayer()
        activity.findViewById<ImageButton>(R.id.video_play_ibtn).setVisibility(View.GONE)
    }

    private fun onBottomFirstClick(activity: VideoPreviewRTCActivity, it: View)  {
        activity.setBottomVisible(1)
    }

    private fun onBottomSecondClick(activity: VideoPreviewRTCActivity, it: View)  {
        activity.setBottomVisible(2)
        activity.findViewById<RelativeLayout>(R.id.preset_view).setVisibility(View.GONE)
    }

    private fun onMoreClick(activity: VideoPreviewRTCActivity, it: View)  {
        // The more button toggles: if the more panel is already showing it falls back to state 2,
        // otherwise it opens state 3.
        if (activity.findViewById<RelativeLayout>(R.id.layout_more).getVisibility() == View.VISIBLE) {
            activity.setBottomVisible(2)
        } else {
            activity.setBottomVisible(3)
        }
    }

    private fun onShareClick(activity: VideoPreviewRTCActivity, it: View)  {
        // A share flag of 1 for this device blocks sharing. The dialog then asks for a phone
        // number when AppConfig.isChina and an email address otherwise, with the keyboard type to
        // match.
        if (SharePreferenceManager.getInstance().getShareDevice(activity.deviceId) == 1) {
            activity.show(activity.resources.getString(R.string.no_permission))
        } else {
            DialogUtil.showShareDiaLog(activity, activity.resources.getString(R.string.device_share),
                (if (AppConfig.isChina) activity.resources.getString(R.string.input_share_phone) else activity.resources.getString(R.string.input_share_email)),
                (if (AppConfig.isChina) InputType.TYPE_CLASS_NUMBER else InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS), ShareEditClickListener(activity))
        }
    }

    private fun onQualityDialogClick(activity: VideoPreviewRTCActivity, it: View)  {
        if (activity.findViewById<FrameLayout>(R.id.quality_dlg).visibility == View.VISIBLE) {
            activity.findViewById<FrameLayout>(R.id.quality_dlg).visibility = View.GONE
        }
    }

    private fun onFaceDetectSensitivitySelected(activity: VideoPreviewRTCActivity, id : Int)  {
        // 根据通道号判断控制方式
        val data = if (SharePreferenceManager.getInstance().getChannelNum(activity.deviceId) > 1)
            "{\"FaceDetectSensitivity\":[" + id + " ," + id + "]}"
        else
            "{\"FaceDetectSensitivity\":[" + id + "]}"

        HttpRequest.getInstance().controlDevice(
            activity.productId,
            activity.deviceName,
            data,
            ControlCallback(activity, id)
        )
    }

    private fun onAutoLocateClick(activity: VideoPreviewRTCActivity, it: View)  {
        // The image swaps with the selected state, and the same state goes to the device as 1 (on)
        // or 0 (off).
        activity.findViewById<ImageView>(R.id.iv_auto_locate).isSelected =
            !activity.findViewById<ImageView>(R.id.iv_auto_locate).isSelected
        if (activity.findViewById<ImageView>(R.id.iv_auto_locate).isSelected) {
            activity.findViewById<ImageView>(R.id.iv_auto_locate).setImageResource(R.mipmap.switch_open)
        } else {
            activity.findViewById<ImageView>(R.id.iv_auto_locate).setImageResource(R.mipmap.switch_close)
        }
        activity.setMobileTracking(if (activity.findViewById<ImageView>(R.id.iv_auto_locate).isSelected) 1 else 0)
    }

    private fun onTrafficClick(activity: VideoPreviewRTCActivity, it: View)  {
        // Devices that support the 4G switch open the switch screen. Otherwise a stored URL is
        // opened, and only when it is empty is a purchase page built from the device ICCID.
        if (SharePreferenceManager.getInstance().getSupport4GSwitch(activity.deviceId) == 1) {
            val intent = Intent(activity, Net4GSwitchActivity::class.java)
            intent.putExtra("ProductId", activity.productId)
            intent.putExtra("DeviceName", activity.deviceName)
            activity.startActivity(intent)
        } else {
            if (SharePreferenceManager.getInstance().getURL(activity.deviceId) == "") {
                val intent = Intent(activity, WebActivity::class.java)
                intent.putExtra("title", activity.getString(R.string.traffic_purchase))
                intent.putExtra(
                    "text",
                    "https://traffic.provider.example/?iccid=${
                        SharePreferenceManager.getInstance().getICCID(
                            activity.deviceId
                        )
                    }"
                )
                activity.startActivity(intent)
            } else {
                val intent = Intent(activity, WebActivity::class.java)
                intent.putExtra("title", activity.getString(R.string.traffic_purchase))
                intent.putExtra(
                    "text",
                    "${SharePreferenceManager.getInstance().getURL(activity.deviceId)}"
                )
                activity.startActivity(intent)
            }
        }
    }

    private fun onBaseStationLocateClick(activity: VideoPreviewRTCActivity, it: View)  {
        // 检查基站定位权限
        if (!VipRightsHelper.hasBasePositioningRight()) {
            activity.openMembershipSubscription()
            return
        }
        
        val cellocationMapper = SharePreferenceManager.getInstance().getCellularInfo(activity.deviceId)
        Log.e("基站查询定位", "原始:${cellocationMapper}")
        val cellocationInfoMap = BaseStationInfoParser.parse(cellocationMapper)
        val builder = BaseStationInfoParser.buildCellocationUrl(cellocationInfoMap)
        // A null or empty URL means the stored cellular info could not be turned into a query, so
        // the request is never sent.
        if(builder.isNullOrEmpty()) {
            activity.show(activity.resources.getString(R.string.play_failed_retry))
            return
        }
        // 开始定位
        val client = OkHttpClient()
        Log.e("基站查询定位", "${builder}")
        val request = Request.Builder()
                .url(builder)
                .get()
                .build()
        val call = client.newCall(request)
        
        // Enqueued through the Firebase wrapper so the call is traced. OkHttp runs LocateCallback
        // on its own worker thread, not the main thread.
        FirebasePerfOkHttpClient.enqueue(call, LocateCallback(activity))

    }

    private fun onGpsLocateClick(activity: VideoPreviewRTCActivity, it: View)  {
        val gps_info = SharePreferenceManager.getInstance().getGPS_Info(activity.deviceId)
        if (gps_info == null) {
            activity.show(activity.resources.getString(R.string.play_failed_retry))
            return
        }
        val gsp = JSONObject.parseObject(gps_info)
        if (gsp.containsKey("latitude")) {
            // The longitude key is read as "longtitude", the spelling this stored JSON is looked
            // up with. lat and lon are set before the map dialog is shown.
            activity.lat = gsp.getString("latitude")
            activity.lon = gsp.getString("longtitude")
            activity.mapFragment!!.showAllowingStateLoss(activity.supportFragmentManager, "")
        } else {
            activity.show(activity.resources.getString(R.string.play_failed_retry))
        }
    }

    private fun onPresetOpenClick(activity: VideoPreviewRTCActivity, it: View)  {
        activity.setBottomVisible(2)
        activity.findViewById<RelativeLayout>(R.id.preset_view).visibility = View.VISIBLE
        // bringToFront keeps the preset panel drawn above its siblings in the same parent.
        activity.findViewById<RelativeLayout>(R.id.preset_view).bringToFront()
    }

    private fun onPresetCloseClick(activity: VideoPreviewRTCActivity, it: View)  {
        activity.findViewById<RelativeLayout>(R.id.preset_view).visibility = View.GONE
    }

    private fun onPresetFirstActionClick(activity: VideoPreviewRTCActivity, it: View)  {
        val data = activity.findViewById<EditText>(R.id.et_preset).text.toString()
        // Only empty text is rejected here; setPreset parses the text with Integer.parseInt, which
        // throws on anything that is not a decimal integer.
        if (data.length == 0) {
            activity.show(activity.resources.getString(R.string.input))
            return
        } else {
            // The two buttons differ only in the action value sent: 0 here, 1 in the second
            // handler.
            activity.setPreset(0, data)
        }
    }

    private fun onPresetSecondActionClick(activity: VideoPreviewRTCActivity, it: View)  {
        val data = activity.findViewById<EditText>(R.id.et_preset).text.toString()
        if (data.length == 0) {
            activity.show(activity.resources.getString(R.string.input))
            return
        } else {
            activity.setPreset(1, data)
        }
    }

    fun setPreset(position: Int, data: String) {
        //控制预制位
        val map = hashMapOf<String, Any>()
        // Sent as {"action":n,"position":p,"name":"call"} for the PresetPosition action.
        map.put("action", position)
        map.put("position", Integer.parseInt(data))
        map.put("name", "call")
        HttpRequest.getInstance().sendActionId(productId, deviceName, "PresetPosition", JSON.toJSONString(map), object : MyCallback {
            override fun fail(msg: String?, reqCode: Int) {
                show(resources.getString(R.string.restart_dev_failed))
            }

            override fun success(response: BaseResponse, reqCode: Int) {
                // The success message only shows when the request code is 13011 and the response
                // reports success.
                if (reqCode == 13011 && response.isSuccess()) {
                    val handler = Handler()
                    handler.post(Runnable {
                        show(resources.getString(R.string.success_set))
                    })
                }
            }
        })
    }

    fun setNight() {
        // 设置夜视模式
        infrarredMode = getResources().getStringArray(R.array.InfrarredMode)
        nightModelList.clear()
        // 夜视模式
        if (SharePreferenceManager.getInstance().getNightVisionModeShowCtrl(deviceId) == -1) {
            for (i in infrarredMode!!.indices) {
                nightModelList.add(infrarredMode!![i])
            }
        } else {
            val binaryString =
                Integer.toBinaryString(
                    SharePreferenceManager.getInstance().getNightVisionModeShowCtrl(deviceId)
                )
            // Reversed so index 0 is the lowest bit. For example 5 gives "101", which sets bit 0
            // (auto switch) and bit 2 (infrared).
            val flags = StringBuilder(binaryString).reverse()
            val len = flags.length

            var autoSwith = false
            var coloring = false
            var infrared = false
            var blackLightNight = false
            for (i in 0 until len) {
                if (("" + flags[i]).toInt() == 1) {
                    if (i == 0) {
                        autoSwith = true
                    }
                    if (i == 1) {
                        coloring = true
                    }
                    if (i == 2) {
                        infrared = true
                    }
                    if (i == 3) {
                        blackLightNight = true
                    }
                }
            }

            // The list order is fixed: black light night, then coloring (array index 0), infrared
            // (1), auto (2). With 5 the list is [infrarredMode[1], infrarredMode[2]].
            if (blackLightNight) {
                nightModelList.add(resources.getString(R.string.black_light_night))
            }

            if (coloring) {
                nightModelList.add(infrarredMode!![0])
            }

            if (infrared) {
                nightModelList.add(infrarredMode!![1])
            }

            if (autoSwith) {
                nightModelList.add(infrarredMode!![2])
            }
        }

        var selectItem = ""
        // Stored mode codes map to entries as 0 = auto (index 2), 1 = index 0, 2 = index 1, 3 =
        // black light night. The click listener below reverses this same mapping.
        if (SharePreferenceManager.getInstance().getNightVisionMode(deviceId) == 0)
            selectItem = infrarredMode!![2]

        if (SharePreferenceManager.getInstance().getNightVisionMode(deviceId) == 1)
            selectItem = infrarredMode!![0]

        if (SharePreferenceManager.getInstance().getNightVisionMode(deviceId) == 2)
            selectItem = infrarredMode!![1]

        if (SharePreferenceManager.getInstance().getNightVisionMode(deviceId) == 3)
            selectItem = resources.getString(R.string.black_light_night)

        // If the current mode is not in the shown list, the selection stays at position 0.
        var selectMode = 0
        for (i in nightModelList.indices) {
            if (selectItem == nightModelList[i])
                selectMode = i
        }
        // A one-element array so the click listener, NightModeCallback and the opener below all
        // share one holder. The opener reads selectValue[0] each time it shows the dialog.
        val selectValue = intArrayOf(selectMode)
        nightModeFragment =
            SelectorDialogFragment(getString(R.string.night_mode), nightModelList).apply {
                setOnItemClickListener { pos ->
                    var value = 0
                    if (nightModelList[pos] == infrarredMode!![0]) {
                        value = 1
                    }
                    if (nightModelList[pos] == infrarredMode!![1]) {
                        value = 2
                    }
                    if (nightModelList[pos] == infrarredMode!![2]) {
                        value = 0
                    }
                    if (nightModelList[pos] == this@VideoPreviewRTCActivity.resources.getString(R.string.black_light_night)) {
                        value = 3
                    }
                    // 夜视模式
                    var str = "{\"NightVisionMode\":[" + pos + "]}"
                    // The mode value is repeated once per channel for 2 to 4 channels. Any other
                    // channel count sends a single value, e.g. 3 channels with value 1 send
                    // [1,1,1].
                    if (SharePreferenceManager.getInstance().getChannelNum(deviceId) == 2)
                        str = "{\"NightVisionMode\":[" + value + "," + value + "]}"
                    else if (SharePreferenceManager.getInstance().getChannelNum(deviceId) == 3)
                        str =
                            "{\"NightVisionMode\":[" + value + "," + value + "," + value + "]}"
                    else if (SharePreferenceManager.getInstance().getChannelNum(deviceId) == 4)
                        str =
                            "{\"NightVisionMode\":[" + value + "," + value + "," + value + "," + value + "]}"
                    else
                        str = "{\"NightVisionMode\":[" + value + "]}"

                    HttpRequest.getInstance().controlDevice(
                        productId,
                        deviceName,
                        str,
                        NightModeCallback(selectValue, pos, this@VideoPreviewRTCActivity, value)
                    )
                }
            }
        
        findViewById<RelativeLayout>(R.id.item_night).setOnClickListener {
            nightModeFragment!!.showAllowingStateLoss(
                supportFragmentManager,
                "",
                selectValue[0]
            )
        }
        
    }


}
