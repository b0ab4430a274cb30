/*
 * Binds a list of CategoryExamModel courses to rows that show the course name, the exam count and
 * a banner image. When a row is tapped, it passes that course's course_id and course_name to a
 * registered ItemClickListener. onCreateViewHolder inflates categoryexamlist, the ViewHolder looks
 * up the four views once, and onBindViewHolder fills them from the entry at the adapter position.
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

class CategoryExamAdapter(
    val context: Context, val result: List<CategoryExamModel>
) : RecyclerView.Adapter<CategoryExamAdapter.ViewHolder>() {

    private var onItemClickListener: ItemClickListener? = null
    internal var row_index = -1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.categoryexamlist, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvcategory.text = result[position].course_name
        // This view is set visible on every bind so a recycled row never keeps a hidden state; it
        // shows total_exam, not a date.
        holder.tvdate.visibility = View.VISIBLE
        holder.tvdate.text = result[position].total_exam

        Glide.with(holder.imgjob.getContext())
            .load(result[position].banner_image).diskCacheStrategy(
                DiskCacheStrategy.ALL
            )
            .into(holder.imgjob)
        // The lambda captures the position at bind time and reads the listener only when the row
        // is tapped; the course ids are passed under the listener's category_id and category_name
        // parameter names.
        holder.rl.setOnClickListener {
            if (onItemClickListener != null)
                onItemClickListener!!.onItemClick(
                    holder.rl, result[position].course_id, result[position].course_name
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
        var tvdate: TextView
        var imgjob: ImageView
        var rl: RelativeLayout
        lateinit var mainlayout: LinearLayout

        init {
            tvdate = view.findViewById(R.id.tvdate)
            rl = view.findViewById(R.id.rl)
            tvcategory = view.findViewById(R.id.tvcategory)
            imgjob = view.findViewById(R.id.imgjob)

        }
    }

    /**
     * This has the same signature as CategoryAdapter.ItemClickListener but is a separate type, so
     * a class must implement both interfaces to serve both adapters.
     */
    interface ItemClickListener {
        fun onItemClick(view: View, category_id: String, category_name: String)
    }
}
