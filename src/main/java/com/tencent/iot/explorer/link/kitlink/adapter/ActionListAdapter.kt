/*
 * Binds cloud event records to plain text rows and reports taps by position. The list belongs to
 * the caller, so the caller must call a notify method after changing it, or the rows will not
 * update.
 */
package com.tencent.iot.explorer.link.kitlink.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tencent.iot.explorer.link.demo.video.playback.cloudPlayback.event.ActionRecord
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** The list of a camera's cloud events: one row each (time and action); a tap reports the row. */
class ActionListAdapter(private val context: Context, private val records: MutableList<ActionRecord>) :
    RecyclerView.Adapter<ActionListAdapter.Holder>() {

    interface OnItemClicked {
        fun onItemVideoClicked(pos: Int)
    }

    class Holder(val text: TextView) : RecyclerView.ViewHolder(text)

    private var onItemClicked: OnItemClicked? = null
    private val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())

    fun setOnItemClicked(onItemClicked: OnItemClicked?) {
        this.onItemClicked = onItemClicked
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(TextView(context))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val record = records[position]
        // startTime is multiplied by 1000 because Date takes milliseconds; the text follows the
        // phone's locale and time zone.
        holder.text.text = "${format.format(Date(record.startTime * 1000))} ${record.action}"
        // The position is read at tap time, not bind time, so it stays correct after rows move.
        // With no listener set, the tap does nothing.
        holder.text.setOnClickListener { onItemClicked?.onItemVideoClicked(holder.adapterPosition) }
    }

    override fun getItemCount() = records.size
}
