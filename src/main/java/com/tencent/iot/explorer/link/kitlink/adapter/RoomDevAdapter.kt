/*
 * Renders one card per device in a room list, showing its name, share and settings buttons, online
 * or sleep state, battery status for low-power devices, and one to four channel preview images.
 * onCreateViewHolder inflates each card and wires the card click. It also measures the play area
 * once per holder and stores a width and a 16:9 height in the adapter-wide fields w and h. A size
 * change triggers a full rebind. onBindViewHolder reads per-device values from
 * SharePreferenceManager and MMKVUtils under the key productId+deviceName, writes the alias and a
 * share flag back, and forwards clicks to the listener given through setOnItemClicked.
 */
package com.tencent.iot.explorer.link.kitlink.adapter

import android.content.Context
import android.graphics.Color
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.tencent.iot.explorer.link.App
import com.tencent.iot.explorer.link.AppConfig
import com.tencent.iot.explorer.link.R
import com.tencent.iot.explorer.link.core.auth.entity.DeviceDataEntity
import com.tencent.iot.explorer.link.core.auth.entity.DeviceEntity
import com.tencent.iot.explorer.link.core.auth.entity.ProductUIDevShortCutConfig
import com.tencent.iot.explorer.link.kitlink.entity.BatteryModel
import com.tencent.iot.explorer.link.kitlink.util.MMKVUtils
import com.tencent.iot.explorer.link.kitlink.util.ScreenUtil
import com.tencent.iot.explorer.link.kitlink.util.SharePreferenceManager
import com.tencent.iot.explorer.link.mvp.presenter.SettingsCtrl
import java.util.concurrent.ConcurrentHashMap

class RoomDevAdapter(list: List<DeviceEntity>) : RecyclerView.Adapter<RoomDevAdapter.ViewHolder>() {
    /**
     * Public and replaceable; getItemCount and every bind read it directly, so a caller that swaps
     * or edits it must notify the adapter itself.
     */
    var list: List<DeviceEntity> = list
    private var onItemClicked: OnItemClicked? = null
    var shortCuts: Map<String, ProductUIDevShortCutConfig> = ConcurrentHashMap<String, ProductUIDevShortCutConfig>()
    /**
     * Taken from the parent in each onCreateViewHolder; binding uses it for strings and as the
     * Glide context, so it must be set before the first bind.
     */
    lateinit var mContext: Context
     /**
      * Pixel width of a card's play area, shared by all holders. It stays 0 until the first
      * pre-draw, so cards bound earlier get a 0-sized main image until the rebind below runs.
      */
     var w: Int = 0
      /**
       * Derived from w as (w / 16) * 9 with integer division first, e.g. w = 1080 gives 67 * 9 =
       * 603.
       */
      var h:Int = 0
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        var itemView: View = LayoutInflater.from(parent.context).inflate(R.layout.item_room_dev, parent, false)
        var holder: RoomDevAdapter.ViewHolder = ViewHolder(itemView)
        // The click time is stored in AppConfig.time and the log line reports the elapsed
        // milliseconds since then.
        itemView.setOnClickListener {
            AppConfig.time = System.currentTimeMillis()
            // The adapter position is -1 while the item is removed or a layout is pending, so the
            // bounds check drops such clicks instead of indexing out of range.
            var position = holder.getAdapterPosition()
            if (null != onItemClicked && position < list.size && position >= 0) {
                Log.e("打开耗时","点击设备"+(System.currentTimeMillis()- AppConfig.time))
                // A property request for the clicked device is sent with an empty callback before
                // the listener is called; nothing here waits for its result.
                SettingsCtrl.getInstance().getProperties(list[position]?.productId,list[position]?.deviceName){ }
                onItemClicked!!.onItemClicked(position, list[position])
            }
        }

        // Measures the play area once per holder, just before it first draws, when its width is
        // known.
        holder.layout_play.getViewTreeObserver().addOnPreDrawListener(
            object : ViewTreeObserver.OnPreDrawListener {
                override fun onPreDraw(): Boolean {
                    // Removed first so the listener runs only once for this holder rather than on
                    // every frame.
                    holder.layout_play.getViewTreeObserver().removeOnPreDrawListener(this)
                    val oldW = w
                    val oldH = this@RoomDevAdapter.h
                    // Every new holder measures again, but only a changed width or height leads to
                    // notifyDataSetChanged, so equal-width cards cause one rebind at most.
                    w = holder.layout_play.getWidth()
                    this@RoomDevAdapter.h = (w / 16) * 9 // 具体某个view高宽的自定义
                    // Cards bound before this size was known are bound again with it.
                    if (w != oldW || this@RoomDevAdapter.h != oldH) {
                        this@RoomDevAdapter.notifyDataSetChanged()
                    }
                    // Returning true lets the current frame draw.
                    return true
                }
            })
        mContext = parent.context
        return holder
    }

    /**
     * Sets every part of the card on each bind, because recycled holders still carry the previous
     * device's visibility, images and layout params.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // The fixed camera label is the default; a non-empty alias replaces it and is saved under
        // productId+deviceName.
        holder.devName.setText(mContext.getString(R.string.ai_camera))
        if (!list[position]?.aliasName.equals("")) {
            holder.devName.setText(list[position]?.aliasName)
            SharePreferenceManager.getInstance().setAliasName(list[position]?.productId+list[position]?.deviceName,list[position]?.aliasName)
        }
        // Filled with the raw identifiers but hidden on the next line.
        holder.tv_dev_name2.setText("DeviceName=" + list[position]?.deviceName+" " +"ProductId="+ list[position]?.productId)

        holder.tv_dev_name2.setVisibility(View.GONE)

        // Stores 1 when the share button is hidden and 0 when it is shown. A shared device always
        // hides it; otherwise it shows only when the current family's role is 1.
        if (list[position].shareDevice){
            holder.iv_share.setVisibility(View.GONE)
            SharePreferenceManager.getInstance().setShareDevice(list[position]?.productId+list[position]?.deviceName,1)
        }else{
            if (App.data.getCurrentFamily().role == 1){
                holder.iv_share.setVisibility(View.VISIBLE)
                SharePreferenceManager.getInstance().setShareDevice(list[position]?.productId+list[position]?.deviceName,0)

            }else{
                holder.iv_share.setVisibility(View.GONE)
                SharePreferenceManager.getInstance().setShareDevice(list[position]?.productId+list[position]?.deviceName,1)
            }
        }
        // Listeners are set again on every bind and capture the position this bind was called
        // with.
        holder.iv_share.setOnClickListener{
            if (null != onItemClicked) {
                onItemClicked!!.onShareClicked(position, list[position])
            }
        }
        holder.iv_setting.setOnClickListener{
            if (null != onItemClicked) {
                onItemClicked!!.onSettingClicked(position, list[position])
            }
        }

        // Only online == 1 counts as online; any other value shows the offline label in the centre
        // of the card and hides the status image.
        if (list[position]?.online == 1) {
            holder.iv_line.setImageResource(R.drawable.oval_green)
            holder.tv_line.setText(mContext.getString(R.string.online))
            holder.tv_center_offline.setVisibility(View.GONE)
            holder.statusSrc.setVisibility(View.VISIBLE)
        } else {
            holder.iv_line.setImageResource(R.drawable.oval_gray)
            holder.tv_line.setText(mContext.getString(R.string.offline))
            holder.tv_center_offline.setVisibility(View.VISIBLE)
            holder.tv_center_offline.bringToFront()
            holder.statusSrc.setVisibility(View.GONE)
        }
        // The battery panel is hidden by default and shows only for a device flagged low-power
        // (value 1) whose stored battery JSON parses and has a non-zero capacity.
        holder.layout_battery.setVisibility(View.GONE)
        if (SharePreferenceManager.getInstance().getLowPowerSupport(list[position]?.productId+list[position]?.deviceName) == 1){
             // The stored JSON becomes a BatteryModel. The stored state is copied into the entity
             // and used below to refine the online label.
             var mBatteryBean = JSON.parseObject(SharePreferenceManager.getInstance().getDeviceBatteryStatus(list[position]?.productId+list[position]?.deviceName), BatteryModel::class.java)
             list[position]?.state = SharePreferenceManager.getInstance().getstate(list[position]?.productId+list[position]?.deviceName)

             if (mBatteryBean != null){
                 if (mBatteryBean.BatteryCapacity != 0){
                     holder.layout_battery.setVisibility(View.VISIBLE)
                     holder.tv_battery.setText("" + mBatteryBean.BatteryCapacity)
                     holder.tv_battery.setVisibility(View.GONE)
                     // Treated as not charging when the solar panel voltage is under 3.8 or the
                     // device is offline. The percentage text is then shown and the charger icon
                     // hidden.
                     if (mBatteryBean.SolarPanelVoltage < 3.8 || list[position]?.online != 1) {
                         holder.iv_battery_charger.setVisibility(View.GONE)
                         holder.tv_battery_voltage.setVisibility(View.GONE)
                         holder.tv_battery_voltage.setText("" + holder.tv_battery_voltage.getContext().getString(R.string.charging_no))
                         holder.tv_battery_voltage.setTextColor(Color.RED)
                         holder.tv_battery.setVisibility(View.VISIBLE)
                         // Ranges share their edges and the first match wins, e.g. 80 gets the 100
                         // icon, 60 the 80 icon, 15 the 20_10 icon and 10 the 10 icon. Values
                         // outside 0..100 match no branch and leave iv_battery unchanged.
                         if (mBatteryBean.BatteryCapacity <= 100 && mBatteryBean.BatteryCapacity >= 80) {
                             holder.iv_battery.setImageResource(R.drawable.icon_battery_100_charger)
                         } else if (mBatteryBean.BatteryCapacity <= 80 && mBatteryBean.BatteryCapacity >= 60) {
                             holder.iv_battery.setImageResource(R.drawable.icon_battery_80_charger)
                         } else if (mBatteryBean.BatteryCapacity <= 60 && mBatteryBean.BatteryCapacity >= 40) {
                             holder.iv_battery.setImageResource(R.drawable.icon_battery_60_charger)
                         } else if (mBatteryBean.BatteryCapacity <= 40 && mBatteryBean.BatteryCapacity >= 20) {
                             holder.iv_battery.setImageResource(R.drawable.icon_battery_40_charger)
                         } else if (mBatteryBean.BatteryCapacity <= 20 && mBatteryBean.BatteryCapacity > 10) {
                             holder.iv_battery.setImageResource(R.drawable.icon_battery_20_10)
                         } else if (mBatteryBean.BatteryCapacity <= 10 && mBatteryBean.BatteryCapacity >= 0) {
                             holder.iv_battery.setImageResource(R.drawable.icon_battery_10)
                         }
                     } else {
                         // The charging case shows the charger icon and green text and hides the
                         // percentage.
                         holder.iv_battery_charger.setVisibility(View.VISIBLE)
                         holder.tv_battery_voltage.setVisibility(View.VISIBLE)
                         holder.tv_battery_voltage.setText("" + holder.tv_battery_voltage.getContext().getString(R.string.charging_yes))
                         holder.tv_battery_voltage.setTextColor(Color.GREEN)
                         holder.tv_battery.setVisibility(View.GONE)
                         // Only four icons are used here: 40 and above bucket as in the branch
                         // above, and anything from 1 to 40 gets the 40 icon.
                         if (mBatteryBean.BatteryCapacity <= 100 && mBatteryBean.BatteryCapacity >= 80) {
                             holder.iv_battery.setImageResource(R.drawable.icon_battery_100_charger)
                         } else if (mBatteryBean.BatteryCapacity <= 80 && mBatteryBean.BatteryCapacity >= 60) {
                             holder.iv_battery.setImageResource(R.drawable.icon_battery_80_charger)
                         } else if (mBatteryBean.BatteryCapacity <= 60 && mBatteryBean.BatteryCapacity >= 40) {
                             holder.iv_battery.setImageResource(R.drawable.icon_battery_60_charger)
                         } else if (mBatteryBean.BatteryCapacity <= 40 && mBatteryBean.BatteryCapacity >= 1) {
                             holder.iv_battery.setImageResource(R.drawable.icon_battery_40_charger)
                         }
                     }
                 }

             }
             // For online low-power devices the state overrides the online label: 0 keeps green
             // online, 1 shows yellow awaken, 2 or 3 show yellow dormancy. Other values leave the
             // green online label set earlier.
             if (list[position]?.online == 1) {
                 when (list[position].state) {
                     0 -> {
                         holder.iv_line.setImageResource(R.drawable.oval_green)
                         holder.tv_line.setText(mContext.getString(R.string.online))
                     }

                     1 -> {
                         holder.iv_line.setImageResource(R.drawable.oval_yellow)
                         holder.tv_line.setText(R.string.awaken)
                     }

                     2, 3 -> {
                         holder.iv_line.setImageResource(R.drawable.oval_yellow)
                         holder.tv_line.setText(R.string.dormancy)
                     }
                 }

             }
         }


        // The main preview is stored under this key; extra channels use the same key with the
        // suffix "1", "2" or "3".
        var keyString: String = list[position]?.productId + list[position]?.deviceName + ""

        // RoundedCorners takes pixels, so the four-image grid gets a 1 px radius and all other
        // layouts get 10 px.
        var options: RequestOptions = RequestOptions.bitmapTransform(RoundedCorners(if (SharePreferenceManager.getInstance().getChannelNum(keyString) > 3)  1 else  10))
        // Extra images start hidden and each branch shows only those it uses. devImg0 is not
        // hidden, so a channel count outside 0..4 leaves it as the recycled holder had it.
        holder.devImg1.setVisibility(View.GONE)
        holder.devImg2.setVisibility(View.GONE)
        holder.devImg3.setVisibility(View.GONE)
        // Zero or one channel shows a single preview at the full w × h size. New params replace
        // any grid placement a recycled four-channel card left behind.
        if (SharePreferenceManager.getInstance().getChannelNum(keyString) == 1 || SharePreferenceManager.getInstance().getChannelNum(keyString) == 0) {
            var devicePreview = MMKVUtils.getDevicePreview(keyString)
            // A missing preview loads the black rectangle drawable, which is also the error image
            // if a stored preview fails to load.
            if (devicePreview.isNullOrEmpty()) {
                Glide.with(mContext).load(R.drawable.bg_black_rectangle).apply(options.error(R.drawable.bg_black_rectangle).dontAnimate()).into(holder.devImg0)
            } else {
                Glide.with(mContext).load(devicePreview).apply(options.error(R.drawable.bg_black_rectangle).dontAnimate()).into(holder.devImg0)
            }
            var layoutParams: RelativeLayout.LayoutParams = RelativeLayout.LayoutParams(w , h )
            layoutParams.removeRule(RelativeLayout.BELOW)
            layoutParams.removeRule(RelativeLayout.RIGHT_OF)

            holder.devImg0.setLayoutParams(layoutParams)
            holder.devImg0.setVisibility(View.VISIBLE)
            holder.devImg0.requestLayout()
        }  else if (SharePreferenceManager.getInstance().getChannelNum(keyString) == 2) {
            var devicePreview = MMKVUtils.getDevicePreview(keyString)
            if (devicePreview.isNullOrEmpty()) {
                Glide.with(mContext).load(R.drawable.bg_black_rectangle).apply(options.error(R.drawable.bg_black_rectangle).dontAnimate()).into(holder.devImg0)
            } else {
                Glide.with(mContext).load(devicePreview).apply(options.error(R.drawable.bg_black_rectangle).dontAnimate()).into(holder.devImg0)
            }
            var layoutParams: RelativeLayout.LayoutParams = RelativeLayout.LayoutParams(w , h )
            layoutParams.removeRule(RelativeLayout.BELOW)
            layoutParams.removeRule(RelativeLayout.RIGHT_OF)

            holder.devImg0.setLayoutParams(layoutParams)
            holder.devImg0.setVisibility(View.VISIBLE)
            holder.devImg0.requestLayout()
            var devicePreview1 = MMKVUtils.getDevicePreview(keyString + "1" )
            if (devicePreview1.isNullOrEmpty()) {
                Glide.with(mContext).load(R.drawable.bg_black_rectangle).apply(options.error(R.drawable.bg_black_rectangle).dontAnimate()).into(holder.devImg1)
            } else {
                Glide.with(mContext).load(devicePreview1).apply(options.error(R.drawable.bg_black_rectangle).dontAnimate()).into(holder.devImg1)
            }
            var layoutParams1:RelativeLayout.LayoutParams = RelativeLayout.LayoutParams(ScreenUtil.dp2Px(mContext,130f) , ScreenUtil.dp2Px(mContext,80f) )
            layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            layoutParams1.setMargins(0,10,10,0)
            holder.devImg1.setLayoutParams(layoutParams1)
            holder.devImg1.requestLayout()
            holder.devImg1.setVisibility(View.VISIBLE)
        } else if (SharePreferenceManager.getInstance().getChannelNum(keyString) == 3) {
            var devicePreview = MMKVUtils.getDevicePreview(keyString)
            if (devicePreview.isNullOrEmpty()) {
                Glide.with(mContext).load(R.drawable.bg_black_rectangle).apply(options.error(R.drawable.bg_black_rectangle).dontAnimate()).into(holder.devImg0)
            } else {
                Glide.with(mContext).load(devicePreview).apply(options.error(R.drawable.bg_black_rectangle).dontAnimate()).into(holder.devImg0)
            }
            var layoutParams: RelativeLayout.LayoutParams = RelativeLayout.LayoutParams(w , h )
            layoutParams.removeRule(RelativeLayout.BELOW)
            layoutParams.removeRule(RelativeLayout.RIGHT_OF)

            holder.devImg0.setLayoutParams(layoutParams)
            holder.devImg0.setVisibility(View.VISIBLE)
            holder.devImg0.requestLayout()
            var devicePreview1 = MMKVUtils.getDevicePreview(keyString + "1" )
            if (devicePreview1.isNullOrEmpty()) {
                Glide.with(mContext).load(R.drawable.bg_black_rectangle).apply(options.error(R.drawable.bg_black_rectangle).dontAnimate()).into(holder.devImg1)
            } else {
                Glide.with(mContext).load(devicePreview1).apply(options.error(R.drawable.bg_black_rectangle).dontAnimate()).into(holder.devImg1)
            }
            var devicePreview2 = MMKVUtils.getDevicePreview(keyString + "2" )
            if (devicePreview2.isNullOrEmpty()) {
                Glide.with(mContext).load(R.drawable.bg_black_rectangle).apply(options.error(R.drawable.bg_black_rectangle).dontAnimate()).into(holder.devImg2)
            } else {
                Glide.with(mContext).load(devicePreview2).apply(options.error(R.drawable.bg_black_rectangle).dontAnimate()).into(holder.devImg2)
            }
            var layoutParams1:RelativeLayout.LayoutParams = RelativeLayout.LayoutParams(ScreenUtil.dp2Px(mContext,130f) , ScreenUtil.dp2Px(mContext,80f) )
            layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            layoutParams1.setMargins(0,10,10,0)
            holder.devImg1.setLayoutParams(layoutParams1)
            holder.devImg1.requestLayout()
            holder.devImg1.setVisibility(View.VISIBLE)

            var layoutParams2:RelativeLayout.LayoutParams = RelativeLayout.LayoutParams(ScreenUtil.dp2Px(mContext,130f) , ScreenUtil.dp2Px(mContext,80f) )
            layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            layoutParams2.addRule(RelativeLayout.BELOW,R.id.iv_dev1)
            layoutParams2.setMargins(0,10,10,0)
            holder.devImg2.setLayoutParams(layoutParams2)
            holder.devImg2.requestLayout()
            holder.devImg2.setVisibility(View.VISIBLE)

        } else if (SharePreferenceManager.getInstance().getChannelNum(keyString) == 4) {
            var devicePreview = MMKVUtils.getDevicePreview(keyString)
            if (devicePreview.isNullOrEmpty()) {
                Glide.with(mContext).load(R.drawable.bg_black).apply(options.error(R.drawable.bg_black).dontAnimate()).into(holder.devImg0)
            } else {
                Glide.with(mContext).load(devicePreview).apply(options.error(R.drawable.bg_black).dontAnimate()).into(holder.devImg0)
            }
            var devicePreview1 = MMKVUtils.getDevicePreview(keyString + "1" )
            if (devicePreview1.isNullOrEmpty()) {
                Glide.with(mContext).load(R.drawable.bg_black).apply(options.error(R.drawable.bg_black).dontAnimate()).into(holder.devImg1)
            } else {
                Glide.with(mContext).load(devicePreview1).apply(options.error(R.drawable.bg_black).dontAnimate()).into(holder.devImg1)
            }
            var devicePreview2 = MMKVUtils.getDevicePreview(keyString + "2" )
            if (devicePreview2.isNullOrEmpty()) {
                Glide.with(mContext).load(R.drawable.bg_black).apply(options.error(R.drawable.bg_black).dontAnimate()).into(holder.devImg2)
            } else {
                Glide.with(mContext).load(devicePreview2).apply(options.error(R.drawable.bg_black).dontAnimate()).into(holder.devImg2)
            }
            var devicePreview3 = MMKVUtils.getDevicePreview(keyString + "3" )
            if (devicePreview3.isNullOrEmpty()) {
                Glide.with(mContext).load(R.drawable.bg_black).apply(options.error(R.drawable.bg_black).dontAnimate()).into(holder.devImg3)
            } else {
                Glide.with(mContext).load(devicePreview3).apply(options.error(R.drawable.bg_black).dontAnimate()).into(holder.devImg3)
            }

            // Channel order in the grid: devImg1 top-left, devImg2 to its right, devImg0 below
            // devImg1, and devImg3 below devImg2 and right of devImg0.
            var layoutParams: RelativeLayout.LayoutParams = RelativeLayout.LayoutParams(w / 2, h / 2)
            layoutParams.removeRule(RelativeLayout.BELOW)
            layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            layoutParams.setMargins(0,0,0,0)

            holder.devImg1.setLayoutParams(layoutParams)
            holder.devImg1.setVisibility(View.VISIBLE)
            holder.devImg1.requestLayout()

            var layoutParams1: RelativeLayout.LayoutParams = RelativeLayout.LayoutParams(w / 2, h / 2)
            layoutParams1.removeRule(RelativeLayout.BELOW)
            layoutParams1.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            layoutParams1.addRule(RelativeLayout.RIGHT_OF, R.id.iv_dev1)
            layoutParams1.addRule(RelativeLayout.ALIGN_TOP, R.id.iv_dev1)
            layoutParams1.setMargins(0,0,0,0)

            holder.devImg2.setLayoutParams(layoutParams1)
            holder.devImg2.setVisibility(View.VISIBLE)
            holder.devImg2.requestLayout()

            var layoutParams2: RelativeLayout.LayoutParams = RelativeLayout.LayoutParams(w / 2, h / 2)
            layoutParams2.addRule(RelativeLayout.BELOW, R.id.iv_dev1)
            layoutParams2.setMargins(0,0,0,0)
            holder.devImg0.setLayoutParams(layoutParams2)
            holder.devImg0.setVisibility(View.VISIBLE)
            holder.devImg0.requestLayout()

            var layoutParams3: RelativeLayout.LayoutParams = RelativeLayout.LayoutParams(w / 2, h / 2)
            layoutParams3.addRule(RelativeLayout.BELOW, R.id.iv_dev2)
            layoutParams3.addRule(RelativeLayout.RIGHT_OF, R.id.iv_dev0)
            layoutParams3.setMargins(0,0,0,0)
            holder.devImg3.setLayoutParams(layoutParams3)
            holder.devImg3.setVisibility(View.VISIBLE)
            holder.devImg3.requestLayout()
        }


        // bringToFront moves these views to the end of the child order so they draw over the
        // preview images and the offline label.
        holder.statusSrc.bringToFront()
        holder.ll_line.bringToFront()


    }

    /**
     * Returns true only when the device's data list holds an entry whose id equals the shortcut's
     * powerSwitch and whose value is the string "1". A null list or no match returns false.
     */
    private fun checkStatus(position: Int, shortCut: ProductUIDevShortCutConfig): Boolean {
        if (list[position].deviceDataList != null) {
            var it: Iterator<DeviceDataEntity> = list[position].deviceDataList!!.iterator()
            while (it.hasNext()) {
                var oneData = it.next()
                if (oneData.id.equals(shortCut.powerSwitch) && oneData.value.equals("1")) {
                    return true
                }
            }
        }

        return false
    }

    /**
     * Writes new params only when the size differs, so calling it with the current size triggers
     * no extra layout pass.
     */
    inline fun setViewLayoutParams(view: View, nWidth:Int, nHeight:Int)
    {
        var layoutParams = view.getLayoutParams()
        if(layoutParams.height != nHeight || layoutParams.width != nWidth){
            layoutParams.width = nWidth
            layoutParams.height = nHeight
            view.setLayoutParams(layoutParams)
        }
    }

    /**
     * Looks up every view once when the holder is created, so binds do not search the tree again.
     */
    class ViewHolder(layoutView: View) : RecyclerView.ViewHolder(layoutView) {
        var devName: TextView = layoutView.findViewById(R.id.tv_dev_name)
        var tv_dev_name2: TextView = layoutView.findViewById(R.id.tv_dev_name2)
        var devImg0: ImageView = layoutView.findViewById(R.id.iv_dev0)
        var devImg1: ImageView = layoutView.findViewById(R.id.iv_dev1)
        var devImg2: ImageView = layoutView.findViewById(R.id.iv_dev2)
        var devImg3: ImageView = layoutView.findViewById(R.id.iv_dev3)
        var statusSrc: ImageView = layoutView.findViewById(R.id.iv_dev_status_src)
        var iv_line: ImageView = layoutView.findViewById(R.id.iv_line)
        var tv_line: TextView = layoutView.findViewById(R.id.tv_line)
        var tv_center_offline: TextView = layoutView.findViewById(R.id.tv_center_offline)
        var iv_share: LinearLayout  = layoutView.findViewById(R.id.iv_share)
        var ll_line: LinearLayout  = layoutView.findViewById(R.id.ll_line)
        var layout_play: RelativeLayout  = layoutView.findViewById(R.id.layout_play)
        var layout_battery: RelativeLayout  = layoutView.findViewById(R.id.layout_battery)
        var iv_battery: ImageView  = layoutView.findViewById(R.id.iv_battery)
        var iv_battery_charger: ImageView  = layoutView.findViewById(R.id.iv_battery_charger)
        var iv_setting: ImageView  = layoutView.findViewById(R.id.iv_setting)

        var tv_battery: TextView  = layoutView.findViewById(R.id.tv_battery)
        var tv_battery_voltage: TextView  = layoutView.findViewById(R.id.tv_battery_voltage)
    }

    /**
     * The count always follows the current list, so replacing list without notifying leaves
     * RecyclerView with stale positions.
     */
    override fun getItemCount(): Int = if (null == list) 0 else list.size

    /**
     * Passing null clears the listener; every click path checks for null before calling it.
     */
    fun setOnItemClicked(onItemClicked: OnItemClicked?) {
        this.onItemClicked = onItemClicked
    }

    /**
     * The adapter calls onItemClicked for the card, onShareClicked for the share button and
     * onSettingClicked for the settings icon. The switch and more callbacks also receive the
     * device's shortcut config.
     */
    interface OnItemClicked {
        fun onItemClicked(pos: Int, dev: DeviceEntity)
        fun onSwitchClicked(pos: Int, dev: DeviceEntity, shortCut: ProductUIDevShortCutConfig)
        fun onMoreClicked(pos: Int, dev: DeviceEntity, shortCut: ProductUIDevShortCutConfig)
        fun onShareClicked(pos: Int, dev: DeviceEntity)
        fun onSettingClicked(pos: Int, dev: DeviceEntity)
    }
}
