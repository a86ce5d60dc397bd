package com.tencent.iot.explorer.link.kitlink.activity

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.util.Log
import android.view.View
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.tencent.iot.explorer.link.AppConfig
import com.tencent.iot.explorer.link.R
import com.tencent.iot.explorer.link.core.auth.callback.MyCallback
import com.tencent.iot.explorer.link.core.auth.response.BaseResponse
import com.tencent.iot.explorer.link.demo.video.playback.cloudPlayback.event.ActionRecord
import com.tencent.iot.explorer.link.demo.video.playback.cloudPlayback.event.EventView
import com.tencent.iot.explorer.link.kitlink.adapter.ActionListAdapter
import com.tencent.iot.explorer.link.kitlink.adapter.DeviceEventsAdapter
import com.tencent.iot.explorer.link.kitlink.util.FileUtil
import com.tencent.iot.explorer.link.kitlink.util.HttpRequest
import com.tencent.iot.explorer.link.kitlink.util.MMKVUtils
import com.tencent.iot.explorer.link.kitlink.util.PlaybackJumpHelper
import com.tencent.iot.explorer.link.kitlink.util.RefreshDeviceList
import com.tencent.iot.explorer.link.kitlink.util.SharePreferenceManager
import com.tencent.iot.explorer.link.kitlink.util.SpUtil
import com.tencent.iot.explorer.link.kitlink.util.VolumeChangeObserver
import com.tencent.iot.explorer.link.mvp.model.EventsModel
import com.tencent.iot.explorer.link.mvp.view.MyGlTextureView
import com.tencent.iot.explorer.link.mvp.view.SelectorDialogFragment
import kotlinx.coroutines.CoroutineScope
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class VideoPreviewRTCActivity : BaseActivity(), EventView, CoroutineScope,
    VolumeChangeObserver.VolumeChangeListener,ViewTreeObserver.OnGlobalLayoutListener {

    private var maxHeight: Int = 0 // 布局的最大高度（就是 root 的高度）
    private val records = mutableListOf<ActionRecord>()
    private var adapter: ActionListAdapter? = null

    private var deviceId = ""
    private var height = 0
    private var width = 0
    private var online: Int = 0
    private var productId = ""
    private var deviceName = ""
    private var UserID = ""
    private var bottomViewHeight = 0
    private var paddingTop = 0

    // 音量监听器
    private var volumeChangeObserver: VolumeChangeObserver? = null
    // 画面质量
    private val QUALITY_STANDARD: String
    private val QUALITY_HIGH: String
    private val QUALITY_SUPER: String
    private var currentQuality: String? = null

    fun initMap(){
        // 创建地图选择对话框
        val resourList: MutableList<String> =
            if (AppConfig.isChina)arrayOf( "高德地图", "百度地图").toMutableList()
            else arrayOf("Google Map").toMutableList()
        mapFragment = SelectorDialogFragment(resources.getString(R.string.select_map),resourList)
        mapFragment?.setOnItemClickListener(object :
            SelectorDialogFragment.OnItemClickListener {
            override fun onItemClick(pos: Int) {
                if(pos==0){ //高德
                    if(AppConfig.isChina){
                        try {
                            val uri: Uri = Uri.parse("androidamap://navi?sourceApplication=" + "yitu8_driver" +
                                    "&lat=" + getLat() +
                                    "&lon=" + getLon() +
                                    "&dev=" + 1 + "&style=" + 0)
                            val intent: Intent = Intent(
                                Intent.ACTION_VIEW,
                                uri
                            )
                            intent.addCategory(Intent.CATEGORY_DEFAULT)
                            // Restricting the intent to one package makes startActivity throw when
                            // that app is absent. The catch then shows the toast.
                            intent.setPackage("com.autonavi.minimap")
                            startActivity(intent)
                        } catch (e: Exception) {
                            Toast.makeText(this@VideoPreviewRTCActivity, "您尚未安装高德地图", Toast.LENGTH_LONG).show()
                        }
                    }else{
                        try {
                            val sydney = Uri.parse("google.navigation:q=" + getLat() + "," + getLon() + ", + Sydney +Australia")
                            val mapIntent = Intent(Intent.ACTION_VIEW, sydney)
                            mapIntent.setPackage("com.google.android.apps.maps")
                            startActivity(mapIntent)
                        } catch (e: ActivityNotFoundException) {
                            Toast.makeText(
                                this@VideoPreviewRTCActivity,
                                (getString(R.string.not_installed)) + "Google " + "Map",
                                Toast.LENGTH_LONG
                            ).show()
                            val uri =
                                Uri.parse("market://details?id=com.google.android.apps.maps")
                            val unrestrictedIntent = Intent(Intent.ACTION_VIEW, uri)
                            startActivity(unrestrictedIntent)
                        }
                    }
                }else if(pos ==1){//百度
                    try {
                        val sb = StringBuffer("baidumap://map/navi?location=")
                        sb.append(getLat()).append(",").append(getLon()).append("&type=TIME")
                        val uri1: Uri = Uri.parse(sb.toString())
                        val intent1: Intent = Intent(
                            Intent.ACTION_VIEW,
                            uri1
                        )
                        intent1.setPackage("com.baidu.BaiduMap")
                        startActivity(intent1)
                    } catch (e: Exception) {
                        //你的手机还没安装百度地图
                        Toast.makeText(this@VideoPreviewRTCActivity, "您尚未安装百度地图", Toast.LENGTH_LONG).show()
                    }
                }
            }
        })
    }

    override fun initView() {
        // EventBus throws if the same subscriber registers twice, so registration is checked
        // first.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
        productId = intent.getStringExtra("ProductId") ?: ""
        deviceName = intent.getStringExtra("DeviceName") ?: ""
        UserID = intent.getStringExtra("UserID") ?: ""
        online = intent.getIntExtra("online", 0)
        // This combined id is the key for quality, channel count and snapshot paths.
        deviceId = productId + deviceName
        adapter = ActionListAdapter(this, records)

        //video quality
        if (0 == SharePreferenceManager.getInstance().getQuality(deviceId)) {
            findViewById<TextView>(R.id.tv_video_quality).setText(R.string.video_quality_high_str)
            currentQuality = QUALITY_SUPER
        } else {
            findViewById<TextView>(R.id.tv_video_quality).setText(R.string.video_quality_medium_str)
            currentQuality = QUALITY_HIGH
        }

        records.clear()

        volumeChangeObserver = VolumeChangeObserver(this)
        volumeChangeObserver?.setVolumeChangeListener(this)
        volumeChangeObserver?.registerReceiver()

        findViewById<LinearLayout>(R.id.layout_max).viewTreeObserver.addOnPreDrawListener(object :ViewTreeObserver.OnPreDrawListener{
            override fun onPreDraw(): Boolean {
                // Returning true below still lets this pre-draw pass finish after removal.
                findViewById<LinearLayout>(R.id.layout_max).viewTreeObserver.removeOnPreDrawListener(this) // 因为最大高度只要获取一次就好，所以这里直接移除监听

                width = findViewById<LinearLayout>(R.id.layout_max).width
                maxHeight = findViewById<LinearLayout>(R.id.layout_max).height
                bottomViewHeight  = findViewById<LinearLayout>(R.id.bottomView).height
                // Division happens before multiplication and is truncated. For example, width 1080
                // gives 1080 / 16 = 67, then 67 * 9 = 603, not 607.
                height = width / 16 * 9
                // With height 603 this is 301 + 35 = 336.
                paddingTop = (height/2)+35
                // Both containers get twice the 16:9 height, for example 1206 for width 1080.
                setViewLayoutParams(findViewById<RelativeLayout>(R.id.layout_video_preview),width,height*2)
                setViewLayoutParams(findViewById<RelativeLayout>(R.id.layout_play),width,height*2)
                val channelNum = SharePreferenceManager.getInstance().getChannelNum(deviceId)
                Log.e(getTag(), "通道数=" + channelNum)
                // Any count outside 1 to 4 falls back to the one-channel layout.
                when (channelNum){
                    1 -> {
                        setVerticalScreen1()
                    }
                    2 -> {
                        setVerticalScreen2()
                    }
                    3 -> {
                        setVerticalScreen3()
                    }
                    4 -> {
                        setVerticalScreen4()
                    }
                    else ->setVerticalScreen1()
                }
                addPlaceholderViews()
                // Returning true lets this first frame draw, now with the sizes set above.
                return true
            }
        })
        addControlTouchView()

        // Any value other than 1 shows the offline label and hides the buffering bar. This
        // includes the default 0 when the extra is missing.
        if(online!=1){
            findViewById<TextView>(R.id.tv_online).visibility = View.VISIBLE
            findViewById<ProgressBar>(R.id.video_buffering_bar).visibility = View.GONE
        }

        initMap()
        // 获取设备事件信息
        HttpRequest.getInstance().deviceCloudStorageEvents(productId,deviceName,0,0,20,
            object :MyCallback(){
                override fun success(response: BaseResponse, reqCode: Int) {
                    // Both checks must pass. Otherwise nothing changes, because fail also does
                    // nothing.
                    if(response.isSuccess() && response.code == 0){
                        //设备云端录像事件列表
                        var eventsResp = response.data.toString()
                        // JSONObject.get throws JSONException when Events is absent.
                        var ev = JSONObject(eventsResp).get("Events").toString()
                        val eventList = JSON.parseArray(ev, EventsModel::class.java)
                        if(eventList.size!=0){

                            // Each event gets its own thumbnail request. The callback receives the
                            // list and the index so it can tell which entry the result belongs to.
                            for (i in 0 until  eventList.size)
                            //获取设备缩略图
                                HttpRequest.getInstance().deviceCloudStorageEventsThumbnail(productId,deviceName,eventList[i].Thumbnail,
                                    ThumbnailCallback(eventList,i)
                                )

                                // Runs once after the loop, not once per event. The for has no
                                // braces, so only the thumbnail request repeats.
                                findViewById<TextView>(R.id.tv_events).visibility = View.GONE
                                val manager: LinearLayoutManager = LinearLayoutManager(this@VideoPreviewRTCActivity)
                                findViewById<RecyclerView>(R.id.rv_events).layoutManager = manager
                                val adapter: DeviceEventsAdapter = DeviceEventsAdapter(this@VideoPreviewRTCActivity, eventList)
                                adapter.setShowDate(true)
                                adapter.setOnItemClickListener { model, _ ->
                                    stopLiveForPlayback()
                                    PlaybackJumpHelper.jumpToPlayback(
                                        this@VideoPreviewRTCActivity,
                                        productId, deviceName, UserID, model.StartTime
                                    )
                                }
                                findViewById<RecyclerView>(R.id.rv_events).adapter = adapter
                        }else{
                            findViewById<TextView>(R.id.tv_events).visibility = View.VISIBLE
                        }
                    }
                }

                override fun fail(msg: String?, reqCode: Int) {}

            })
    }

    var mapFragment: SelectorDialogFragment? = null

    fun AutoSnap(){
        // Views and the capture surface may already be going away once the activity is finishing.
        if(isDestroyed||isFinishing) return
        // 2880 x 1620 is 16:9, the same ratio used for the preview height. All-black frames are
        // not saved, so the previous snapshot stays in place.
        val preview = findViewById<MyGlTextureView>(R.id.v_preview0).getBitmap(2880, 1620)
        if(preview!=null&&!isBitmapAllBlackEfficient(preview)) {
            Log.e("截图","预览图0")
            saveBitmap(deviceId, preview) // 保存图片
        }


        // Channel 0 is stored under the bare deviceId. Channels 1 to 3 add their index as a
        // suffix.
        if(SharePreferenceManager.getInstance().getChannelNum(deviceId)>1){
            val preview1 = findViewById<MyGlTextureView>(R.id.v_preview1).getBitmap(2880, 1620)
            if(preview1!=null&&!isBitmapAllBlackEfficient(preview1)) {
                Log.e("截图","预览图1")
                saveBitmap(deviceId + "1", preview1) // 保存图片
            }
        }

        if(SharePreferenceManager.getInstance().getChannelNum(deviceId)>2){
            val preview2 = findViewById<MyGlTextureView>(R.id.v_preview2).getBitmap(2880, 1620)
            if(preview2!=null&&!isBitmapAllBlackEfficient(preview2)) {
                Log.e("截图","预览图2")
                saveBitmap(deviceId + "2", preview2) // 保存图片
            }
        }

        if(SharePreferenceManager.getInstance().getChannelNum(deviceId)>3){
            val preview3 = findViewById<MyGlTextureView>(R.id.v_preview3).getBitmap(2880, 1620)
            if(preview3!=null&&!isBitmapAllBlackEfficient(preview3)) {
                Log.e("截图","预览图3")
                saveBitmap(deviceId + "3", preview3) // 保存图片
            }
        }

        // 发送通知刷新设备列表
        EventBus.getDefault().post(RefreshDeviceList());

    }

    //把画质转换为中文显示名
    private fun getQualityDisplayName(quality: String): String? {
        var displayName = quality
        // A value that matches none of the three constants is returned unchanged.
        if (quality == QUALITY_STANDARD) {
            displayName = "流畅"
        } else if (quality == QUALITY_HIGH) {
            displayName = "高清"
        } else if (quality == QUALITY_SUPER) {
            displayName = "超清"
        }
        return displayName
    }

    /**
     * 高效判断Bitmap是否为全黑
     * @return true:黑屏图  false:有内容
     */
    fun isBitmapAllBlackEfficient(bitmap: Bitmap): Boolean {
        val width = bitmap.width
        val height = bitmap.height
        // At the 2880 x 1620 capture size this is 4,665,600 pixels, so the array takes about 18.7
        // MB.
        val pixelCount = width * height

        val pixels = IntArray(pixelCount)
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height)

        // 遍历所有像素，只要有一个不是黑色就立即返回false
        for (i in 0 until pixelCount) {
            val pixel = pixels[i]
            // Alpha is not checked, so fully transparent black pixels also count as black.
            if (Color.red(pixel) != 0 || Color.green(pixel) != 0 || Color.blue(pixel) != 0) {
                return false
            }
        }
        return true
    }

    fun saveBitmap(idName:String, bitmap: Bitmap) {
        // 异步保存图片到本地路径
        Thread {
            // The old path is read before the new file is written. It is deleted only after the
            // new path has been recorded.
            val oldVideoPicPath = SpUtil.getString(this@VideoPreviewRTCActivity, deviceId, "")
            val millis = System.currentTimeMillis()
            val path = FileUtil.getFilesPath(application) + "/snap/" + deviceId + "/"
            var fOutputStream: FileOutputStream? = null
            try {
                val dirFile = File(path)
                if (!dirFile.exists()) {
                    dirFile.mkdirs();
                }
                // The name is a millisecond timestamp. All channels of one device share this
                // directory.
                val myCaptureFile = File(path, "$millis.jpg")
                fOutputStream = FileOutputStream(myCaptureFile)
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOutputStream)
                fOutputStream.flush();
                MMKVUtils.setDevicePreview(idName, myCaptureFile.absolutePath)
                FileUtil.deleteFile(oldVideoPicPath)
            } catch (e: Exception) {
                e.printStackTrace()
                // The whole device snapshot directory is passed to FileUtil.delete, not just the
                // new file.
                FileUtil.delete(path)
                // 删除已存的手机图片
            } finally {
                try {
                    fOutputStream?.close();
                } catch (e: IOException) {
                    e.printStackTrace();
                }
            }
        }.start()
    }
}
