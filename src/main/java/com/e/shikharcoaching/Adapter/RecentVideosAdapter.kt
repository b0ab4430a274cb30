/*
 * Shows recent videos as RecyclerView rows, one per RecentvideoModel, each with the title, insert
 * date and a banner image loaded through Glide, and passes row taps to a registered listener along
 * with the video id and title. onCreateViewHolder inflates the row, ViewHolder looks up its views
 * once, and onBindViewHolder fills them for each position. The listener can be set at any time
 * because it is read on each tap.
 */
package com.e.shikharcoaching.Adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.e.shikharcoaching.Model.RecentvideoModel
import com.e.shikharcoaching.R

class RecentVideosAdapter(val context: Context, val result: List<RecentvideoModel>) :
    RecyclerView.Adapter<RecentVideosAdapter.ViewHolder>() {
    /**
     * Null until setItemClickListener is called, and taps are ignored while it is null.
     */
    private var onItemClickListener: ItemClickListener? = null
    internal var row_index = -1



    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.recentvideolist, parent, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        holder.tvcategory.text = result[position].video_title
        holder.tvdate.text = result[position].insert_date


        // Glide is bound to the image view's context, and DiskCacheStrategy.ALL keeps both the
        // fetched source and the resized result on disk so that scrolling back does not refetch
        // the banner.
        Glide.with(holder.imgjob.context)
            .load(result[position].banner_image)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(holder.imgjob)



        // The position is fixed at bind time, while the listener field is read when the tap
        // happens.
        holder.rl.setOnClickListener {
            if (onItemClickListener != null) {
                onItemClickListener!!.onItemClick(
                    holder.rl, result[position].video_id
                    , result[position].video_title
                )
            }
        }
    }

    override fun getItemCount(): Int {
        return result.size
    }

    class ViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        lateinit var mainlayout: LinearLayout
        var rl: RelativeLayout = itemView.findViewById(R.id.rl)
        var tvcategory: TextView = itemView.findViewById(R.id.tvcategory)
        var tvdate: TextView = itemView.findViewById(R.id.tvdate)
        var imgjob: ImageView = itemView.findViewById(R.id.imgjob)

    }

    /**
     * For videos, category_id receives video_id and category_name receives video_title.
     */
    interface ItemClickListener {
        fun onItemClick(view: View, category_id: String, category_name: String)
    }

    /**
     * Replaces any previous listener, so only one is active.
     */
    fun setItemClickListener(clickListener: ItemClickListener) {
        onItemClickListener = clickListener
    }
}
