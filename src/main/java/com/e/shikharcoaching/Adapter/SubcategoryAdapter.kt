/*
 * Shows study-material subcategories as rows inflated from R.layout.categorylist, each with a
 * title and a banner image loaded by Glide. A tap on a row's rl layout is passed to the registered
 * ItemClickListener with that row's study_material_id and study_material_title. When no listener
 * is set, taps do nothing.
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
import com.e.shikharcoaching.Model.subcatdata
import com.e.shikharcoaching.R

class SubcategoryAdapter(val context: Context, val result: List<subcatdata>) :
    RecyclerView.Adapter<SubcategoryAdapter.ViewHolder>() {
    internal var row_index: Int = -1;
    private var onItemClickListener: ItemClickListener? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.categorylist, parent, false)
        return ViewHolder(v)
    }

    /**
     * Each bind sets the text, starts the image load and replaces the click handler on rl. A
     * recycled holder therefore never keeps the handler from the row it showed before.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvcategory.setText(result[position].study_material_title)

        Glide.with(holder.imgjob.getContext()).load(result[position].banner_image).diskCacheStrategy(
            DiskCacheStrategy.ALL
        )
            .into(holder.imgjob)
        // The handler uses the position from this bind and reads onItemClickListener when the tap
        // happens. A listener set after binding is still used.
        holder.rl.setOnClickListener {
            onItemClickListener?.onItemClick(
                holder.rl,result[position].study_material_id,result[position].study_material_title
            )
        }


    }

    override fun getItemCount(): Int = result.size
    /**
     * Caches rl, tvcategory and imgjob at creation; rl is the view that receives the tap.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        lateinit var mainlayout: LinearLayout
        var rl: RelativeLayout

        var tvcategory: TextView
        var imgjob: ImageView


        init {
            rl = itemView.findViewById(R.id.rl)

            tvcategory = itemView.findViewById(R.id.tvcategory)
            imgjob = itemView.findViewById(R.id.imgjob)

        }
    }

    /**
     * Only one listener is kept; a second call replaces the first.
     */
    fun setItemClickListener(clickListener: ItemClickListener) {
        this.onItemClickListener = clickListener
    }

    interface ItemClickListener {
        fun onItemClick(view: View, category_id: String, category_name: String)
    }
}
