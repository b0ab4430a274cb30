/*
 * Shows a list of videos, each with its title, upload time and a banner image loaded through
 * Glide. Tapping a card passes that video's video_id to the ItemClickListener registered through
 * setItemClickListener. Tapping the share icon starts an ACTION_SEND intent that carries the
 * video's link as plain text. Each bind sets both click handlers again for the row's current item.
 */
package com.e.shikharcoaching.Adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.e.shikharcoaching.Model.VideoModel
import com.e.shikharcoaching.R

class VideosAdapter(val context: Context, val result: List<VideoModel>) :
    RecyclerView.Adapter<VideosAdapter.ViewHolder>() {
    private var onItemClickListener: ItemClickListener? = null
    internal var row_index = -1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val convertView: View = LayoutInflater.from(parent.context).inflate(R.layout.videoslist, parent, false)
        return ViewHolder(convertView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int)
    {
        holder.titlename.text = result[position].video_title
        holder.datename.text = result[position].video_upload_time

        // Glide is given the image view's own context. DiskCacheStrategy.ALL keeps both the
        // fetched image and its resized form on disk, so scrolling back to a row can reuse the
        // cached image.
        Glide.with(holder.imageView1.context)
            .load(result[position].banner_image)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(holder.imageView1)

        holder.rl.setOnClickListener {
            if (onItemClickListener != null) {
                onItemClickListener!!.onItemClick(holder.rl, result[position].video_id)
            }
        }

        // The intent names no target app, so the system picks an app that can receive a text/plain
        // send. It is started from the context passed to the adapter.
        holder.share.setOnClickListener {
            val intent = Intent()
            intent.action = Intent.ACTION_SEND
            intent.putExtra(Intent.EXTRA_TEXT, result[position].video_link)
            intent.type = "text/plain"
            context.startActivity(intent)
        }

    }

    override fun getItemCount(): Int {
        return result.size
    }

    fun setItemClickListener(clickListener: ItemClickListener) {
        onItemClickListener = clickListener
    }
    interface ItemClickListener  {
        /**
         * The category_id argument receives the row's video_id.
         */
        fun onItemClick(view: View, category_id: String)
    }

    /**
     * rl is a CardView here, so the whole card is the tap target that reports the video's id.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        lateinit var mainlayout: LinearLayout
        var imageView1 : ImageView
        var rl : CardView
        var datename : TextView
        var share : ImageView
        var categoryname : TextView
        var titlename : TextView

        init {
            imageView1 = itemView.findViewById(R.id.successclick1)
            rl = itemView.findViewById(R.id.selectcategoryid)
            datename = itemView.findViewById(R.id.datename)
            share = itemView.findViewById(R.id.share)
            categoryname = itemView.findViewById(R.id.categoryname)
            titlename = itemView.findViewById(R.id.titlename)
        }
    }
}
