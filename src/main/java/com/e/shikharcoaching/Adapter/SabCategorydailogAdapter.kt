/*
 * Shows courses as RecyclerView rows in a dialog list, one per CategoryExamModel, each with the
 * course name, total exam count and a banner image loaded through Glide, and passes row taps to a
 * listener along with the course id and name. Rows are inflated in onCreateViewHolder, their views
 * are looked up once in ViewHolder, and they are filled in onBindViewHolder. The listener is
 * optional and is read on each tap, so it can be set after binding.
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
import com.e.shikharcoaching.Model.CategoryExamModel
import com.e.shikharcoaching.R

class SabCategorydailogAdapter(val context: Context, val result: List<CategoryExamModel>) :
    RecyclerView.Adapter<SabCategorydailogAdapter.ViewHolder>() {
    /**
     * Null until setItemClickListener is called, and taps do nothing while it is null.
     */
    private var onItemClickListener: ItemClickListener? = null
    internal var row_index = -1



    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.categoryexamlist1, parent, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        holder.tvcategory.text = result[position].course_name
        // total_exam is a String and is shown without any formatting in the view named tvdate.
        holder.tvdate.text = result[position].total_exam


        // The request follows the image view's context, and DiskCacheStrategy.ALL caches both the
        // source and the transformed image on disk.
        Glide.with(holder.imgjob.context)
            .load(result[position].banner_image)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(holder.imgjob)



        // The position is captured when the row is bound, and the listener is checked when the tap
        // occurs.
        holder.rl.setOnClickListener {
            if (onItemClickListener != null) {
                onItemClickListener!!.onItemClick(
                    holder.rl, result[position].course_id
                    , result[position].course_name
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
     * Here category_id receives course_id and category_name receives course_name.
     */
    interface ItemClickListener {
        fun onItemClick(view: View, category_id: String, category_name: String)
    }

    fun setItemClickListener(clickListener: ItemClickListener) {
        onItemClickListener = clickListener
    }
}
