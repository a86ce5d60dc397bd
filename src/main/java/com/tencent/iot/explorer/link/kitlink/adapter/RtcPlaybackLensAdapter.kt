/*
 * Shows a row of lens cells, one per channel, each with a title and an optional preview image, and
 * highlights the cell whose channel equals the selected one. The selected channel, compact mode
 * and the measured list width are shared state, and changing any of them rebinds every cell. A
 * layout listener, added on attach and removed on detach, keeps the width current. bindMode sizes
 * each cell from that width: four cells share the width in normal mode, and compact mode uses a
 * fixed size. A click selects the cell's channel and then calls onLensClick.
 */
package com.tencent.iot.explorer.link.kitlink.adapter

import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.tencent.iot.explorer.link.R

class RtcPlaybackLensAdapter(
    private val items: MutableList<RtcPlaybackLensItem>
) : RecyclerView.Adapter<RtcPlaybackLensAdapter.ViewHolder>() {

    /**
     * Selection is stored as a channel value, not a position, so it survives submit() if that
     * channel is still in the new list.
     */
    private var selectedChannel: Int = 0
    private var compactMode = false
    /**
     * Usable width in pixels, with horizontal padding removed; 0 means not measured yet, and
     * bindMode then falls back to 88dp cells.
     */
    private var listWidth = 0

    var onLensClick: ((RtcPlaybackLensItem) -> Unit)? = null

    fun getSelectedChannel(): Int = selectedChannel

    fun getChannelAt(position: Int): Int {
        // Returns -1 for an out-of-range position instead of throwing.
        return if (position in items.indices) items[position].channel else -1
    }

    fun selectChannel(channel: Int) {
        // Rebinds even when the channel is unchanged, so repeating a selection still refreshes
        // every cell.
        if (selectedChannel == channel) {
            notifyDataSetChanged()
            return
        }

        selectedChannel = channel
        notifyDataSetChanged()
    }

    fun submit(list: List<RtcPlaybackLensItem>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    fun setCompactMode(compact: Boolean) {
        if (compactMode == compact) return
        compactMode = compact
        notifyDataSetChanged()
    }

    // Rebinds all items when the usable list width changes so cell sizes follow it.
    private val sizeListener = View.OnLayoutChangeListener { view, left, _, right, _, _, _, _, _ ->
        val width = right - left - view.paddingStart - view.paddingEnd
        // Skips widths of zero or less from unmeasured layouts, and reacts only to real width
        // changes, so cells are not rebound on every layout pass.
        if (width > 0 && listWidth != width) {
            listWidth = width
            // Posting runs the rebind after the current layout pass, and the check drops it if the
            // list has been given another adapter since then.
            view.post {
                if ((view as RecyclerView).adapter === this) {
                    notifyDataSetChanged()
                }
            }
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // This can be 0 if the list has not been laid out yet; the layout listener sets the width
        // later.
        listWidth = recyclerView.width - recyclerView.paddingStart - recyclerView.paddingEnd
        recyclerView.addOnLayoutChangeListener(sizeListener)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        recyclerView.removeOnLayoutChangeListener(sizeListener)
        super.onDetachedFromRecyclerView(recyclerView)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_rtc_playback_lens, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.name.text = item.title
        bindMode(holder, item.channel == selectedChannel, position)

        if (!TextUtils.isEmpty(item.previewPath)) {
            Glide.with(holder.preview.context).load(item.previewPath).into(holder.preview)
        } else {
            // Clearing cancels any pending load on a recycled view, so an older image cannot
            // replace the placeholder.
            Glide.with(holder.preview.context).clear(holder.preview)
            holder.preview.setImageResource(R.mipmap.device_placeholder)
        }

        // Selection is updated before the callback runs, so the callback already sees the new
        // selected channel.
        holder.itemView.setOnClickListener {
            selectChannel(item.channel)
            onLensClick?.invoke(item)
        }
    }

    override fun getItemCount(): Int = items.size

    private fun bindMode(holder: ViewHolder, selected: Boolean, position: Int) {
        val density = holder.itemView.resources.displayMetrics.density
        val gap = dp(density, if (compactMode) 8 else 2)
        // Split the width into four cells; leftover pixels go to the first cells.
        val cellWidth = if (listWidth > 0) {
            // Three gaps separate the four cells. Example: listWidth 990 and gap 4px give
            // contentWidth 978, which is 244 remainder 2, so positions 0 and 1 are 245px wide and
            // the rest are 244px.
            val contentWidth = (listWidth - gap * 3).coerceAtLeast(4)
            (contentWidth / 4) + if (position < contentWidth % 4) 1 else 0
        } else {
            dp(density, 88)
        }

        val layoutParams = holder.root.layoutParams as RecyclerView.LayoutParams
        layoutParams.width = if (compactMode) dp(density, 76) else cellWidth
        // Normal height is 16:9 of the width, rounded; a 244px cell is 137px high (137.25 + 0.5).
        layoutParams.height = if (compactMode) dp(density, 44) else (cellWidth * 9f / 16f + 0.5f).toInt()
        // The last item gets no trailing gap.
        layoutParams.marginEnd = if (position >= itemCount - 1) 0 else gap
        holder.root.layoutParams = layoutParams

        val cardParams = holder.card.layoutParams as FrameLayout.LayoutParams
        val cardMargin = if (compactMode) dp(density, 2) else 0
        cardParams.setMargins(cardMargin, cardMargin, cardMargin, cardMargin)
        holder.card.layoutParams = cardParams

        holder.preview.visibility = if (compactMode) View.GONE else View.VISIBLE
        // Normal mode marks the selection with the border; compact mode marks it with the grey
        // card background instead.
        holder.border.visibility = if (!compactMode && selected) View.VISIBLE else View.GONE
        holder.card.setCardBackgroundColor(
            when {
                compactMode && selected -> Color.parseColor("#99666666")
                compactMode -> Color.TRANSPARENT
                else -> Color.parseColor("#1A1A1A")
            }
        )
        holder.card.radius = dp(density, if (compactMode) 24 else 6).toFloat()

        // Fresh params are built on each bind because a recycled view may have been laid out in
        // the other mode.
        holder.name.layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            if (compactMode) FrameLayout.LayoutParams.MATCH_PARENT else FrameLayout.LayoutParams.WRAP_CONTENT,
            if (compactMode) Gravity.CENTER else Gravity.BOTTOM
        )
        holder.name.gravity = Gravity.CENTER
        holder.name.setTextSize(if (compactMode) 14f else 11f)
    }

    private fun dp(density: Float, value: Int): Int {
        // Rounds to the nearest pixel; for example, 2dp at density 2.75 gives 5.5 + 0.5, which
        // becomes 6.
        return (value * density + 0.5f).toInt()
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val root: View = itemView.findViewById(R.id.lens_item_root)
        val card: CardView = itemView.findViewById(R.id.lens_item_card)
        val preview: ImageView = itemView.findViewById(R.id.iv_lens_preview)
        val name: TextView = itemView.findViewById(R.id.tv_lens_name)
        val border: View = itemView.findViewById(R.id.v_lens_border)
    }
}
