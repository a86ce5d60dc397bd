/*
 * Screen for drawing a four-corner detection region over a per-device background image in
 * AreaView. Entry requires the region-entrance-detection right; without it the membership page
 * opens and this screen closes. Saving scales the view's four corner points from bitmap pixels
 * into a 640 by 360 coordinate space. It then writes them into the cached RegionDetect bean with
 * Enable set to 1 and sends that bean to the device through HttpRequest.controlDevice. Reset hands
 * the points back to AreaView.reSet.
 */
package com.tencent.iot.explorer.link.kitlink.activity

import android.os.Handler
import android.view.View

import com.alibaba.fastjson.JSON
import com.tencent.iot.explorer.link.R
import com.tencent.iot.explorer.link.core.auth.callback.MyCallback
import com.tencent.iot.explorer.link.core.auth.response.BaseResponse
import com.tencent.iot.explorer.link.kitlink.util.HttpRequest
import com.tencent.iot.explorer.link.kitlink.util.SharePreferenceManager
import com.tencent.iot.explorer.link.kitlink.util.VipRightsHelper
import com.tencent.iot.explorer.link.mvp.model.AreaPointBean
import com.tencent.iot.explorer.link.mvp.view.AreaView

class AreaDetectActivity : BaseActivity() {

    private var ProductId: String? = null
    private var DeviceName: String? = null
    lateinit var iotId: String
    private val uiHandler = Handler()
    private lateinit var areaView: AreaView

    override fun getContentView(): Int {
        return R.layout.activity_area_detect_layout
    }

    override fun initView() {
        // The early return after finish stops the intent extras from being read and keeps any
        // button from being wired for a user without the right.
        if (!VipRightsHelper.hasRegionEntranceDetectionRight()) {
            openMembershipSubscription()
            finish()
            return
        }
        ProductId = intent.getStringExtra("ProductId")
        DeviceName = intent.getStringExtra("DeviceName")
        // Same ProductId plus DeviceName key used to look up the background and the cached region.
        iotId = "$ProductId$DeviceName"
        areaView = findViewById(R.id.areaView)
        areaView.setBackground(iotId)
        findViewById<View>(R.id.left_img).setOnClickListener { finish() }
        findViewById<View>(R.id.save).setOnClickListener {
            // 点击保存进行页面缓存
            saveEdit()
        }
        findViewById<View>(R.id.reset_item).setOnClickListener {
            areaView.reSet()
        }
    }

    private fun saveEdit() {
        // 保存本地缓存
        saveBitmap()
        // 发送数据更新
        var point = areaView.point
        val map = LinkedHashMap<String, Any>()
        // Starting from the cached bean keeps any fields that are not overwritten below; a null
        // parse result falls back to a new bean.
        val regionDetect = JSON.parseObject(
            SharePreferenceManager.getInstance().getRegionDetect(iotId),
            AreaPointBean::class.java
        ) ?: AreaPointBean()
        val width = areaView.width// 获取控件的宽
        val bitmapWidth = areaView.bitmapWidth
        val bitmapHeight = areaView.bitmapHeight

        regionDetect.setEnable(1)
        // The corners are read in the order left-top, right-top, right-bottom, left-bottom from
        // point indices 0 to 3. Each x is divided by bitmapWidth and multiplied by 640, each y is
        // divided by bitmapHeight and multiplied by 360, and toInt truncates the result.
        regionDetect.setLeftTop_X((point.get(0).x / bitmapWidth * 640).toInt())
        regionDetect.setLeftTop_Y((point.get(0).y / bitmapHeight * 360).toInt())

        regionDetect.setRightTop_X((point.get(1).x / bitmapWidth * 640).toInt())
        regionDetect.setRightTop_Y((point.get(1).y / bitmapHeight * 360).toInt())

        regionDetect.setRightBottom_X((point.get(2).x / bitmapWidth * 640).toInt())
        regionDetect.setRightBottom_Y((point.get(2).y / bitmapHeight * 360).toInt())

        regionDetect.setLeftBottom_X((point.get(3).x / bitmapWidth * 640).toInt())
        regionDetect.setLeftBottom_Y((point.get(3).y / bitmapHeight * 360).toInt())

        // The bean's JSON is wrapped under a RegionDetect key to form the property payload.
        val data = "{\"RegionDetect\": " + JSON.toJSONString(regionDetect) + "}"
        HttpRequest.getInstance().controlDevice(
            ProductId!!,
            DeviceName!!,
            data,
            object : MyCallback {
                override fun success(response: BaseResponse, reqCode: Int) {
                    // The success toast appears only when reqCode equals 3008; any other success
                    // code finishes without a message.
                    if (reqCode == 3008) {
                        Handler().post {
                            show(getString(R.string.save_success))
                        }
                    }
                }

                override fun fail(msg: String?, reqCode: Int) {
                    show(getString(R.string.play_failed_retry))
                }
            }
        )
    }

    private fun saveBitmap() {
        areaView.bitmap
    }

    override fun setListener() {
    }
}
