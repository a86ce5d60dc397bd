/*
 * A Button that serves as an ad's click target. Assigning adsBean binds the ad to a shared
 * AdClickHandler, sets the initial label and installs a ClickTouchListener that routes touches
 * into click(). setDownloadText maps download status codes to label resources. reportClickUrl
 * takes its AdClickInfo from onGetAdClickInfo or by walking up the parent views. Detaching
 * releases the handler.
 */
package com.sy.adsdk.adx.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.sy.adsdk.R
import com.sy.adsdk.common.AdBean
import com.sy.adsdk.common.AdClickAction
import com.sy.adsdk.common.AdClickCallback
import com.sy.adsdk.common.AdClickHandler
import com.sy.adsdk.common.AdClickInfo
import com.sy.adsdk.common.AdDownloadListener
import com.sy.adsdk.common.AdDownloadStateListener
import com.sy.adsdk.common.AdEventReporter
import com.sy.adsdk.common.AdLogger
import com.sy.adsdk.common.ClickInfoProvider
import com.sy.adsdk.common.ClickTouchListener
import com.sy.adsdk.api.internal.AdGetCallback
import com.sy.adsdk.ui.view.KeepView

class AdxPlgClickButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : Button(
    context, attrs, defStyleAttr
), KeepView {
    /**
     * One handler lives for the whole life of the view, and its click callback keeps a reference
     * back to this button.
     */
    private val clickHandler = AdClickHandler().apply {
        clickCallback = AdClickCallback(this@AdxPlgClickButton)
    }

    /**
     * Every assignment, including null, runs refreshAd, so set needInitText before assigning the
     * ad if the label must be kept.
     */
    var adsBean: AdBean? = null
        set(value) {
            field = value
            refreshAd()
        }

    var onClickCallback: OnClickListener? = null

    /**
     * When set, its result wins over the parent search in reportClickUrl; it is called with a null
     * argument.
     */
    var onGetAdClickInfo: AdGetCallback<AdClickInfo>? = null

    /**
     * 是否需要初始化text
     */
    var needInitText: Boolean = true


    var downloadListener: AdDownloadListener? = null

    /**
     * 上报点击信息，优先使用 onGetAdClickInfo 回调，否则从父 View 中查找
     */
    fun reportClickUrl() {
        // A null result from the callback also falls through to the parent-view search.
        val info = onGetAdClickInfo?.onGet(null) ?: findClickInfo(this)
        AdLogger.log("", "clickInfo=$info")
        // No click is reported when neither source yields info.
        if (info != null) {
            AdEventReporter.reportClick(adsBean, info, 1)
        }
    }

    fun setDownloadText(status: Int) {
        AdLogger.log("", "setDownloadText status=$status")


        // For example, status 4 selects syad_plg_click_install, while any unlisted value such as
        // 0, 1 or 6 falls back to syad_plg_download_now.
        val text = resources.getString(
            when (status) {
                2 -> {
                    R.string.syad_plg_downloading
                }

                3 -> {
                    R.string.syad_plg_download_pause
                }

                4 -> {
                    R.string.syad_plg_click_install
                }

                5 -> {
                    R.string.syad_plg_download_fail
                }

                7 -> {
                    R.string.syad_plg_open
                }

                else -> {
                    R.string.syad_plg_download_now
                }
            }
        )
        setText(text)
    }


    private fun refreshAd() {
        // With a null ad the handler is not rebound, but the touch listener below is still
        // replaced.
        adsBean?.let { ad ->
            if (!ad.isDirectDownload() && needInitText) {
                setText(if (ad.isDirectDownload()) "立即下载" else if (ad.adType == 3) "去微信看看" else "点击查看")
            }
            // The state listener is attached before bindAd so it is in place when the handler
            // binds.
            clickHandler.downloadStateListener = AdDownloadStateListener(this, ad)
            clickHandler.bindAd(adsBean)
        }

        // This is false when adsBean is null.
        val haveDownload = adsBean?.isDownloadable() == true

        // Each refresh installs a fresh touch listener, replacing the previous one.
        setOnTouchListener(ClickTouchListener().apply {
            callback = { info ->
                clickFromTouch(info)
            }
            canDownload = haveDownload
        })

    }

    private fun clickFromTouch(info: AdClickInfo?) {
        click()
    }

    fun click() {

        val bean = adsBean
        // Clicks do nothing until an ad is assigned.
        if (bean == null) return
        clickHandler.performClick(context, AdClickAction(this))
    }


    override fun onDetachedFromWindow() {
        try {
            super.onDetachedFromWindow()
            // Exceptions from super or from release are logged instead of escaping detach.
            clickHandler.release()
        } catch (e: Throwable) {
            AdLogger.log(e)//单独处理
        }
    }


    companion object {

        /**
         * 从 父childView遍历 获取 clickInfo
         */
        private fun findClickInfo(view: View): AdClickInfo? {
            try {
                if (view is ClickInfoProvider) {
                    return view.getClickInfo()
                }
                if (view.parent is ViewGroup) {
                    return findClickInfo(view.parent as ViewGroup)
                }
            } catch (e: Throwable) {
                AdLogger.log(e)//单独处理
            }
            return null
        }

    }
}
