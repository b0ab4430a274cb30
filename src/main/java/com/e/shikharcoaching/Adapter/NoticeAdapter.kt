/*
 * Shows notices as RecyclerView rows, one per NoticeModel, each with the title's first letter, the
 * full title and the date, and passes row taps to a registered listener along with the notice id
 * and title. onCreateViewHolder inflates the row layout, ViewHolder looks up its views once, and
 * onBindViewHolder fills them for each position. The listener is optional and may be set at any
 * time, because each tap reads the field when it happens.
 */
package com.e.shikharcoaching.Adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.e.shikharcoaching.Model.NoticeModel
import com.e.shikharcoaching.R
import com.e.shikharcoaching.Utitly.CircleImagview

class NoticeAdapter(val context: Context, val result: List<NoticeModel>) :
    RecyclerView.Adapter<NoticeAdapter.ViewHolder>() {
    /**
     * Stays null until setItemClickListener is called, and taps do nothing while it is null.
     */
    private var onItemClickListener: ItemClickListener? = null
    internal var row_index = -1



    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Passing attachToRoot false lets RecyclerView attach the row itself while the parent
        // still supplies its layout params.
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.leaderboredlist, parent, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        holder.textcap.visibility = View.VISIBLE
        // The title must not be empty, because substring(0, 1) takes its first character; for
        // example, "Holiday" shows "H".
        holder.textcap.text = result[position].notification_titile.substring(0, 1)
        holder.tvusername.text = result[position].notification_titile

        holder.tvmarks.text = result[position].notification_date


        // The position is captured at bind time, while the listener is looked up at tap time.
        holder.rl.setOnClickListener {
            if (onItemClickListener != null) {
                onItemClickListener!!.onItemClick(
                    holder.rl, result[position].notification_id
                    , result[position].notification_titile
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
        var rl: RelativeLayout = itemView.findViewById(R.id.rllist)
        var tvusername: TextView = itemView.findViewById(R.id.tvusername)
        var tvmarks: TextView = itemView.findViewById(R.id.tvmarks)
        var userprofile: CircleImagview = itemView.findViewById(R.id.userprofile)
        var textcap: TextView = itemView.findViewById(R.id.textcap)
    }

    /**
     * For notices, category_id receives notification_id and category_name receives
     * notification_titile.
     */
    interface ItemClickListener {
        fun onItemClick(view: View, category_id: String, category_name: String)
    }

    /**
     * Replaces any earlier listener, so only one is active.
     */
    fun setItemClickListener(clickListener: ItemClickListener) {
        onItemClickListener = clickListener
    }
}
