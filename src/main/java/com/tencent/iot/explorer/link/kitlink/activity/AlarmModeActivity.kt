/*
 * Settings screen for a device's alarm behaviour, with three toggles: alarm sound, motion push
 * notifications and the red-blue alarm light. The starting state of the alarm and light toggles
 * comes from values cached in SharePreferenceManager under iotId. The push toggle's starting state
 * is fetched from the server. Flipping the alarm or light switch sends a JSON property update
 * through HttpRequest.controlDevice and reverts the switch if that call fails. Flipping the push
 * switch calls the subscribe or unsubscribe endpoint instead. ProductId and DeviceName come from
 * the intent extras and must be set before initPush or any click handler runs, because those paths
 * dereference them with !!.
 */
package com.tencent.iot.explorer.link.kitlink.activity

import android.content.Intent
import android.os.Handler
import android.view.View
import android.widget.Toast

import androidx.appcompat.widget.SwitchCompat

import com.alibaba.fastjson.JSON
import com.ejlchina.okhttps.HttpResult
import com.ejlchina.okhttps.OnCallback
import com.tencent.iot.explorer.link.AppConfig
import com.tencent.iot.explorer.link.R
import com.tencent.iot.explorer.link.core.auth.callback.MyCallback
import com.tencent.iot.explorer.link.core.auth.response.BaseResponse
import com.tencent.iot.explorer.link.kitlink.util.HttpRequest
import com.tencent.iot.explorer.link.kitlink.util.SharePreferenceManager
import com.tencent.iot.explorer.link.mvp.model.SpeakerProperties
import com.tencent.iot.explorer.link.mvp.view.ItemView
import com.tencent.iot.explorer.link.retrofit.request.HTTPHelper

import java.io.IOException

class AlarmModeActivity : BaseActivity() {
    protected val TAG: String = this.javaClass.simpleName
    private var ProductId: String? = null
    private var DeviceName: String? = null
    /**
     * Preference key made by joining ProductId and DeviceName, so "P1" and "cam" give "P1cam"; a
     * missing extra puts the text "null" into the key.
     */
    private var iotId: String? = null

    private var alertSwitch: SwitchCompat? = null // 报警音
    private var pushSwitch: SwitchCompat? = null  // 异动推送
    private var redBlueLightSwitch: SwitchCompat? = null  // 异动红蓝光

    override fun getContentView(): Int {
        return R.layout.activity_alarm_mode
    }

    override fun initView() {
        setContentView(R.layout.activity_alarm_mode)
        ProductId = intent.getStringExtra("ProductId")
        DeviceName = intent.getStringExtra("DeviceName")
        iotId = "$ProductId$DeviceName"
        val left_img = findViewById<View>(R.id.left_img)
        val item_custom_alert = findViewById<View>(R.id.item_custom_alert)
        val item_alert = findViewById<ItemView>(R.id.item_alert)
        val item_mobile_push = findViewById<ItemView>(R.id.item_mobile_push)
        val red_blue_light = findViewById<ItemView>(R.id.red_blue_light)
        val light_title = findViewById<View>(R.id.light_title)
        left_img.setOnClickListener { finish() }

        // The custom-alert row is made visible only when the cached support flag equals exactly 1;
        // any other value leaves the layout's own visibility unchanged.
        if (SharePreferenceManager.getInstance().getSupportCustomVoice(iotId) == 1) {
            item_custom_alert.visibility = View.VISIBLE
        }
        item_custom_alert.setOnClickListener {
            var intent = Intent(this, VigilanceActivity::class.java)
            intent.putExtra("ProductId", ProductId)
            intent.putExtra("DeviceName", DeviceName)
            startActivity(intent)
        }

        // The switch is added to the ItemView and then read back through rightView. Clearing the
        // texts and the thumb leaves the sel_switch background to draw the whole control.
        item_alert.addRightView(SwitchCompat(this))
        alertSwitch = item_alert.rightView as SwitchCompat
        alertSwitch?.let {
            it.textOff = ""
            it.textOn = ""
            it.text = ""
            it.thumbDrawable = null
            it.setBackgroundResource(R.drawable.sel_switch)
        }

        // Falls back to a default SpeakerProperties when the cached JSON parses to null, so the
        // later accesses to properties always have an object.
        var properties = JSON.parseObject(
            SharePreferenceManager.getInstance().getSpeakerProperties(iotId!!),
            SpeakerProperties::class.java) ?: SpeakerProperties()
        properties?.let {
            alertSwitch?.isChecked = it.AlarmSwitch == 1
        }

        // A click listener on a CompoundButton runs after the toggle has already happened, so
        // isChecked here is the new state. Volume is resent unchanged from the cached properties.
        alertSwitch?.setOnClickListener {
            properties.AlarmSwitch = if (alertSwitch!!.isChecked) 1 else 0
            val data = "{\n" +
                    "    \"SpeakerProperties\": {\n" +
                    "            \"AlarmSwitch\": ${properties.AlarmSwitch},\n" +
                    "            \"Volume\": ${properties.Volume}\n" +
                    "    }\n" +
                    "}"

            // On failure the switch and the cached properties go back to the previous state and
            // a toast is shown.
            val sent = properties.AlarmSwitch
            // The empty success branch keeps the new value only in the in-memory properties;
            // nothing here writes it back to SharePreferenceManager.
            HttpRequest.getInstance().controlDevice(ProductId!!, DeviceName!!, data, object : MyCallback {
                override fun fail(msg: String?, reqCode: Int) {
                    runOnUiThread {
                        // Flips back to the opposite of what was sent: if 1 was sent the value
                        // becomes 0, and if 0 was sent it becomes 1.
                        properties.AlarmSwitch = if (sent == 1) 0 else 1
                        alertSwitch?.isChecked = properties.AlarmSwitch == 1
                        showToast(msg ?: getString(R.string.play_failed_retry))
                    }
                }

                override fun success(response: BaseResponse, reqCode: Int) {
                }
            })
        }

        item_mobile_push.addRightView(SwitchCompat(this))
        pushSwitch = item_mobile_push.rightView as SwitchCompat
        pushSwitch?.run {
            textOff = ""
            textOn = ""
            text = ""
            thumbDrawable = null
            setBackgroundResource(R.drawable.sel_switch)
        }

        // The subscription state is requested before the listener is attached, and the reply later
        // sets the switch directly.
        initPush()
        pushSwitch?.setOnClickListener { setMobileTracking(pushSwitch!!.isChecked) }

        // 异动红蓝光
        var supportRedBlueLight = SharePreferenceManager.getInstance().getAlarmLightSupport(iotId!!)
        // The light switch is built only when the cached support flag is 1; otherwise both the
        // light row and its title are hidden, and redBlueLightSwitch stays null.
        if (supportRedBlueLight == 1) {
            red_blue_light.addRightView(SwitchCompat(this))
            redBlueLightSwitch = red_blue_light.rightView as SwitchCompat
            redBlueLightSwitch?.run {
                textOff = ""
                textOn = ""
                text = ""
                thumbDrawable = null
                setBackgroundResource(R.drawable.sel_switch)

                var currentStatus = SharePreferenceManager.getInstance().getAlarmLightSwitch(iotId!!)
                isChecked = currentStatus == 1
            }

            // 发送数据
            redBlueLightSwitch?.setOnClickListener {
                // The value is kept as text so it can be concatenated into the payload, for
                // example {"AlarmLightSwitch":1}, and compared again when a failure has to be
                // reverted.
                var value = if (redBlueLightSwitch!!.isChecked) "1" else "0"
                var data = "{\"AlarmLightSwitch\":" + value + "}"
                HttpRequest.getInstance().controlDevice(ProductId!!, DeviceName!!, data, object: MyCallback {
                    override fun fail(msg: String?, reqCode: Int) {
                        runOnUiThread {
                            // If "1" was sent the switch goes back to unchecked; if "0" was sent
                            // it goes back to checked.
                            redBlueLightSwitch?.isChecked = value != "1"
                            showToast(msg ?: getString(R.string.play_failed_retry))
                        }
                    }
                    override fun success(response: BaseResponse, reqCode: Int) {

                    }
                })
            }
        } else {
            light_title.visibility = View.GONE
            red_blue_light.visibility = View.GONE
        }
    }

    /**
     * The request body carries deviceId, productId, eventId -1 and channelId (1 when
     * AppConfig.isChina, otherwise 2). Every failed check along the way shows the same retry toast
     * and stops. Only a reply whose code is exactly 200 sets the push switch from
     * data.isSubscribed.
     */
    private fun initPush() {
        var map = HashMap<String, Any>()
        map.put("deviceId", DeviceName!!)
        map.put("productId", ProductId!!)
        map.put("eventId", -1)
        map.put("channelId", if (AppConfig.isChina) 1 else 2)

        HTTPHelper.getHttpApiToken().async("/secueye/v1/api/check/subscribe")
            .setBodyPara(JSON.toJSONString(map))
            .setOnResponse(object : OnCallback<HttpResult> {
                override fun on(result: HttpResult?) {
                    result ?: run {
                        showToast(getString(R.string.play_failed_retry))
                        return
                    }

                    if (!result.isSuccessful) {
                        showToast(getString(R.string.play_failed_retry))
                        return
                    }
                    result.body ?: run {
                        showToast(getString(R.string.play_failed_retry))
                        return
                    }
                    // The body is turned into a string so that its length can be checked and it
                    // can be parsed as JSON.
                    val body = result.body.toString()
                    if (body.length == 0) {
                        showToast(getString(R.string.play_failed_retry))
                        return
                    }
                    val jsonObject = JSON.parseObject(body)
                    var code = jsonObject.getInteger("code")
                    // A missing code and any code other than 200 are both treated as failure.
                    if (code == null || code != 200) {
                        showToast(getString(R.string.play_failed_retry))
                        return
                    }
                    val dataObj = JSON.parseObject(jsonObject.getString("data"))
                    var isSubscribed = dataObj.getBoolean("isSubscribed")
                    pushSwitch?.isChecked = isSubscribed!!
                }
            })
            .setOnException(object : OnCallback<IOException> {
                override fun on(data: IOException?) {
                    showToast(resources.getString(R.string.play_failed_retry))
                }
            })
            .post()
    }

    /**
     * Each toast goes through a new Handler on the calling thread's Looper and is shown with long
     * duration.
     */
    private fun showToast(desc: String) {
        Handler().post {
            Toast.makeText(this, desc, Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Sends the same body as initPush to the subscribe endpoint when isPush is true and to the
     * unsubscribe endpoint otherwise. The switch is set to isPush only when the reply's success
     * field is true. On any failure only a toast is shown, and the switch keeps the state the
     * click gave it.
     */
    private fun setMobileTracking(isPush: Boolean) {
        var map = HashMap<String, Any>()
        map.put("deviceId", DeviceName!!)
        map.put("productId", ProductId!!)
        map.put("eventId", -1)
        map.put("channelId", if (AppConfig.isChina) 1 else 2)

        HTTPHelper.getHttpApiToken().async(
            if (isPush) "/secueye/v1/api/subscribe" else "/secueye/v1/api/unsubscribe"
        )
            .setBodyPara(JSON.toJSONString(map))
            .setOnResponse(object : OnCallback<HttpResult> {
                override fun on(result: HttpResult?) {
                    result ?: run {
                        showToast(getString(R.string.play_failed_retry))
                        return
                    }

                    if (!result.isSuccessful) {
                        showToast(getString(R.string.play_failed_retry))
                        return
                    }
                    result.body ?: run {
                        showToast(getString(R.string.play_failed_retry))
                        return
                    }
                    val body = result.body.toString()
                    if (body.length == 0) {
                        showToast(getString(R.string.play_failed_retry))
                        return
                    }
                    val jsonObject = JSON.parseObject(body)
                    var code = jsonObject.getInteger("code")
                    if (code == null || code != 200) {
                        showToast(getString(R.string.play_failed_retry))
                        return
                    }
                    jsonObject.getString("data")
                    // The plain-text check comes before getBoolean, so a reply whose body never
                    // contains "success" leaves the switch untouched.
                    if (body.contains("success")) {
                        var isSuccess = jsonObject.getBoolean("success")
                        if (isSuccess!!) pushSwitch?.isChecked = isPush
                    }
                }
            })
            .setOnException(object: OnCallback<IOException> {
                override fun on(data: IOException?) {
                    showToast(resources.getString(R.string.play_failed_retry))
                }
            })
            .post()
    }

    /**
     * All listeners are attached in initView.
     */
    override fun setListener() {
    }
}
