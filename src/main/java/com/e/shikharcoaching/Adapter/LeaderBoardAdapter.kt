/*
 * Shows leaderboard rows from a list of LeaderBoardModel items, with each student's first letter,
 * full name and percentage out of 100. Rows are inflated from leaderboredlist and filled by
 * position in onBindViewHolder. The list is read as given, so its order is the display order.
 */
package com.e.shikharcoaching.Adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.e.shikharcoaching.Model.LeaderBoardModel
import com.e.shikharcoaching.R
import com.e.shikharcoaching.Utitly.CircleImagview

class LeaderBoardAdapter(val context: Context, val result: List<LeaderBoardModel>) : RecyclerView.Adapter<LeaderBoardAdapter.ViewHolder>() {

    private var onItemClickListener: LeaderBoardAdapter.ItemClickListener? = null

    internal var row_index = -1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LeaderBoardAdapter.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.leaderboredlist,parent,false)
        return LeaderBoardAdapter.ViewHolder(view)
    }

    override fun onBindViewHolder(holder: LeaderBoardAdapter.ViewHolder, position: Int) {

        holder.textcap.visibility = View.VISIBLE
        // substring(0,1) takes the first character as the avatar letter, so a name starting with R
        // shows "R". student_name must be non-empty, otherwise substring throws
        // StringIndexOutOfBoundsException.
        holder.textcap.text = result[position].student_name.substring(0,1)
        holder.tvusername.text = result[position].student_name
        // percentage is a string with "/100" appended, so "85" shows as "85/100" with no numeric
        // formatting or rounding.
        holder.tvmarks.text = result[position].percentage+"/100"
        holder.rl.setOnClickListener {
        }
    }

    /**
     * This is a nested class, not an inner one, so it holds no reference to the adapter. Each id
     * must exist in the leaderboredlist layout.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        var rl : RelativeLayout = itemView.findViewById(R.id.rllist)
        var tvusername : TextView = itemView.findViewById(R.id.tvusername)
        var tvmarks : TextView = itemView.findViewById(R.id.tvmarks)
        var textcap : TextView = itemView.findViewById(R.id.textcap)
        var userprofile : CircleImagview = itemView.findViewById(R.id.userprofile)

    }


    /**
     * The row count is always the size of the list passed in.
     */
    override fun getItemCount(): Int {
        return result.size
    }

    fun setItemClickListener(clickListener: LeaderBoardAdapter.ItemClickListener) {
        onItemClickListener = clickListener
    }
    interface ItemClickListener {
        fun onItemClick(view: View, subject_id : String, amount : String, transactionId : String, receiptId : String, insertDate : String, )
    }
}
