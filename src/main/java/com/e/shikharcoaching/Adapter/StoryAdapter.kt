/*
 * Shows a list of Storyarray entries as rows inflated from R.layout.storylist, one row per list
 * element. Each row shows the user name, exam detail, insert date and story text, and its profile
 * image is loaded with Glide. A click listener can be stored through setItemClickListener.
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
import com.e.shikharcoaching.Model.Storyarray
import com.e.shikharcoaching.R

/**
 * The list is read by index on every bind, and getItemCount returns its size, so every bound
 * position is a valid index.
 */
class StoryAdapter(val context: Context, val result: List<Storyarray>) :
    RecyclerView.Adapter<StoryAdapter.ViewHolder>() {
    internal var row_index: Int = -1;
    private var onItemClickListener: StoryAdapter.ItemClickListener? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.storylist, parent, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvcategory.setText(result[position].user_name)
        holder.tvexam.setText(result[position].exam_detail)
        holder.tvdate.setText(result[position].insert_date)
        // The story gets a fixed label in front, so a story of "Cleared mains" is shown as "Story
        // : Cleared mains".
        holder.tvstory.setText("Story : "+result[position].story)
        // Glide loads profile_image into imgjob with DiskCacheStrategy.ALL, which caches both the
        // fetched data and the decoded result on disk. Calling into() on a recycled view replaces
        // the request left from that view's earlier row.
        Glide.with(holder.imgjob.getContext()).load(result[position].profile_image).diskCacheStrategy(
            DiskCacheStrategy.ALL
        )
            .into(holder.imgjob)

    }

    override fun getItemCount(): Int = result.size
    /**
     * The child views are looked up once, when the holder is created, so onBindViewHolder only
     * assigns values and does not search the layout again.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        lateinit var mainlayout: LinearLayout
        var rl: RelativeLayout

        var tvcategory: TextView
        var tvstory: TextView
        var tvdate: TextView
        var tvexam: TextView
        var imgjob: ImageView


        init {
            rl = itemView.findViewById(R.id.rl)

            tvcategory = itemView.findViewById(R.id.tvcategory)
            tvstory = itemView.findViewById(R.id.tvstory)
            tvdate = itemView.findViewById(R.id.tvdate)
            tvexam = itemView.findViewById(R.id.tvexam)
            imgjob = itemView.findViewById(R.id.imgjob)

        }
    }

    fun setItemClickListener(clickListener: ItemClickListener) {
        this.onItemClickListener = clickListener
    }

    interface ItemClickListener {
        fun onItemClick(view: View, category_id: String, category_name: String)
    }
}
