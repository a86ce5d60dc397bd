/*
 * Hosts a playback fragment under a title bar; subclasses swap the title and the fragment by
 * overriding titleRes and newFragment.
 */
package com.tencent.iot.explorer.link.kitlink.activity

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.tencent.iot.explorer.link.R
import com.tencent.iot.explorer.link.kitlink.fragment.VideoLocalPlaybackFragment

/**
 * A camera's playback over the P2P link: a title bar over VideoLocalPlaybackFragment, which gets
 * the intent's extras (ProductId, DeviceName, UserID, StartTime).
 */
open class VideoPlaybackActivity : BaseActivity() {
    protected open val titleRes = R.string.local_playback

    protected open fun newFragment(): Fragment = VideoLocalPlaybackFragment()

    override fun getContentView() = R.layout.activity_video_playback

    override fun initView() {
        findViewById<TextView>(R.id.pb_tv_title).setText(titleRes)
        // After a recreation the fragment manager restores the fragment already in the container,
        // so a new one is added only on first start; without this check two would stack.
        if (supportFragmentManager.findFragmentById(R.id.pb_container) == null) {
            val fragment = newFragment()
            // The fragment gets every extra of the intent as its arguments.
            fragment.arguments = intent.extras
            supportFragmentManager.beginTransaction().add(R.id.pb_container, fragment).commit()
        }
    }

    override fun setListener() {
        findViewById<View>(R.id.pb_iv_back).setOnClickListener { finish() }
    }
}
