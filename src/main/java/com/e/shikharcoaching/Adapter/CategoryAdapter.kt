/*
 * Shows a list of HomeCategoryModel items as rows with a name and a remote icon, and reports which
 * row was tapped. Each row is inflated from categorylist and filled in onBindViewHolder from the
 * list entry at its position. Its click handler forwards that entry's category_id and
 * category_name to whatever ItemClickListener was last passed to setItemClickListener.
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
import com.e.shikharcoaching.Model.HomeCategoryModel
import com.e.shikharcoaching.R

class CategoryAdapter(
    val context: Context, val result: List<HomeCategoryModel>
) : RecyclerView.Adapter<CategoryAdapter.ViewHolder>() {

    /**
     * This is read when a row is tapped, not when it is bound, so a listener set after rows are
     * bound still gets their clicks; while it is null, taps are ignored.
     */
    private var onItemClickListener: ItemClickListener? = null
    internal var row_index = -1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.categorylist, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvcategory.text = result[position].category_name

        // Glide loads the icon URL asynchronously into the recycled ImageView and cancels any
        // earlier load on that view; DiskCacheStrategy.ALL keeps both the fetched image and the
        // resized image on disk.
        Glide.with(holder.imgjob.getContext())
            .load(result[position].category_icon).diskCacheStrategy(
                DiskCacheStrategy.ALL
            )
            .into(holder.imgjob)
        holder.rl.setOnClickListener {
            if (onItemClickListener != null)
                onItemClickListener!!.onItemClick(
                    holder.rl, result[position].category_id, result[position].category_name
                )
        }
    }

    override fun getItemCount(): Int {
        return result.size
    }

    fun setItemClickListener(clickListener: ItemClickListener) {
        this.onItemClickListener = clickListener
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var tvcategory: TextView
        var imgjob: ImageView
        var rl: RelativeLayout
        lateinit var mainlayout: LinearLayout

        init {
            rl = view.findViewById(R.id.rl)
            tvcategory = view.findViewById(R.id.tvcategory)
            imgjob = view.findViewById(R.id.imgjob)

        }
    }

    interface ItemClickListener {
        fun onItemClick(view: View, category_id: String, category_name: String)
    }
}
