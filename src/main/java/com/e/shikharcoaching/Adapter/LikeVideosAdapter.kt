/*
 * Lists video entries from LivideoModel items, each with a title, a date and time, a banner image
 * and one of two status states. onBindViewHolder picks which status views to show from each item's
 * countdown and loads the banner through Glide. Row taps go to an optional ItemClickListener along
 * with the item's id, link and countdown.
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
import com.e.shikharcoaching.Model.LivideoModel
import com.e.shikharcoaching.R

class LikeVideosAdapter (val context: Context, val result: List<LivideoModel>) : RecyclerView.Adapter<LikeVideosAdapter.ViewHolder>() {

    private var onItemClickListener: LikeVideosAdapter.ItemClickListener? = null

    internal var row_index = -1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LikeVideosAdapter.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.livevideolist,parent,false)
        return LikeVideosAdapter.ViewHolder(view)
    }

    override fun onBindViewHolder(holder: LikeVideosAdapter.ViewHolder, position: Int) {
        holder.tvcategory.text = result[position].video_title
        // Date and time are joined with a single space, so date D and time T show as "D T".
        holder.tvdate.text = result[position].video_live_date + " "+result[position].videos_live_time

        // DiskCacheStrategy.ALL caches both the downloaded data and the transformed result on
        // disk, so rebinding a recycled row can reuse the banner without fetching it again.
        Glide.with(holder.imgjob.context).load(result[position].banner_image).
            diskCacheStrategy(DiskCacheStrategy.ALL).
            into(holder.imgjob)


        // Both branches set all three views explicitly because holders are recycled and may carry
        // visibility from an earlier item. An empty countdown shows tvbtnlive and hides tvdate and
        // tvsch; any other value does the reverse.
        if(result[position].countdown == ""){
            holder.tvdate.visibility = View.GONE
            holder.tvsch.visibility = View.GONE
            holder.tvbtnlive.visibility = View.VISIBLE
        }
        else{
            holder.tvdate.visibility = View.VISIBLE
            holder.tvsch.visibility = View.VISIBLE
            holder.tvbtnlive.visibility = View.GONE
        }


        // Arguments are passed in the order id, link, countdown, while the interface names them
        // category_id, category_name and countdown. Receivers must go by position, not by
        // parameter name.
        holder.rl.setOnClickListener {
            if (onItemClickListener != null) {
                onItemClickListener!!.onItemClick(holder.rl,
                    result[position].live_video_id,
                    result[position].live_video_link,
                    result[position].countdown)
            }
        }
    }

    /**
     * The views are found once per inflated livevideolist row and reused on every bind.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        lateinit var mainlayout : LinearLayout
        var tvbtnlive : TextView = itemView.findViewById(R.id.tvbtnlive)
        var tvsch : TextView = itemView.findViewById(R.id.tvsch)
        var rl : RelativeLayout = itemView.findViewById(R.id.rl)
        var tvcategory : TextView = itemView.findViewById(R.id.tvcategory)
        var imgjob : ImageView = itemView.findViewById(R.id.imgjob)
        var tvdate : TextView = itemView.findViewById(R.id.tvdate)

    }


    override fun getItemCount(): Int {
        return result.size
    }

    fun setItemClickListener(clickListener: LikeVideosAdapter.ItemClickListener) {
        onItemClickListener = clickListener
    }
    /**
     * countdown is passed on so the receiver can tell apart the same two cases that the row shows.
     */
    interface ItemClickListener {
        fun onItemClick(view: View, category_id: String, category_name: String, countdown : String)
    }
}
