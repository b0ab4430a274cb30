/*
 * Shows a list of exams, one row per TestExamModel, with the title, status, a price label and the
 * start and end date and time. The price label depends on the premium flag passed to the
 * constructor and on each exam's fee. Callers register an ItemClickListener through
 * setItemClickListener. Tapping a row's layout passes that exam's id, title, taken status and
 * status to the listener. Taps made while no listener is set do nothing.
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

import com.e.shikharcoaching.Model.TestExamModel
import com.e.shikharcoaching.R

/**
 * user_premium_status is compared with the string "1". Any other value counts as a non-premium
 * user.
 */
class TestExamAdapter(val context: Context, val result: List<TestExamModel>, val user_premium_status:String) :
RecyclerView.Adapter<TestExamAdapter.ViewHolder>() {
    private var onItemClickListener: ItemClickListener? = null
    internal var row_index = -1

    /**
     * The row is inflated with attachToRoot false because RecyclerView adds the view to the list
     * itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val convertView: View = LayoutInflater.from(parent.context).inflate(R.layout.testlist, parent, false)
        return ViewHolder(convertView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int)
    {
        holder.tvcategory.text = result[position].exam_title
        holder.tvlivetext.text = result[position].exam_status

        holder.tvtest.text = "Test "+result[position].exam_status
        // For premium users, every exam reads "Free For You" and the price view is hidden,
        // whatever the exam's fee.
        if (user_premium_status.equals("1"))
        {
            holder.tvfree.text = "Free For You"
            holder.tvprice.visibility = View.GONE
        }
        else
        {
            // Both branches set the text of tvfree and the visibility of tvprice, so a recycled
            // holder does not keep these values from its previous row.
            holder.tvprice.visibility = View.VISIBLE
            // The fee is compared as text, so only exactly "0" counts as free. For example, "0.00"
            // shows as "Paid" with "₹ 0.00".
            if (result[position].exam_fee.equals("0")) {
                holder.tvfree.text = "Free"
                holder.tvprice.text = ""
            } else {
                holder.tvfree.text = "Paid"
                holder.tvprice.text = "₹ ${result[position].exam_fee}"
            }
        }
        // Start date, start time, end date and end time are joined with single spaces, with no
        // label between the start and the end.
        holder.tvdate.text = "${result[position].exam_start_date} ${result[position].exam_start_time} ${result[position].exam_ending_date} ${result[position].exam_ending_time}"


        // The listener is read when the row is tapped, not when it is bound, so a listener set
        // later still applies to rows already on screen.
        holder.rl.setOnClickListener {
            if (onItemClickListener != null) {
                onItemClickListener!!.onItemClick(holder.rl, result[position].exam_id,
                                                  result[position].exam_title, result[position].exam_taken_status,result[position].exam_status)
            } 
        }
    }
    
    override fun getItemCount(): Int {
        return result.size
    }
    
    fun setItemClickListener(clickListener: ItemClickListener) {
        onItemClickListener = clickListener
    }
    /**
     * Receives the tapped row's layout together with the exam's fields as strings.
     */
    interface ItemClickListener  {
        fun onItemClick(view: View, exam_id: String, exam_title: String, exam_taken_status: String, exam_status: String)
    }
    
    /**
     * Looks up the row's views once for each inflated layout, so later binds reuse them. tvfree is
     * bound to R.id.tv1.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        lateinit var mainlayout: LinearLayout
        var tvtest : TextView
        var tvfree : TextView
        var tvprice : TextView
        var tvlivetext : TextView
        var tvdate : TextView
        var rl : RelativeLayout
        var tvcategory : TextView
        init {
            tvtest = itemView.findViewById(R.id.tvtest)
            tvfree = itemView.findViewById(R.id.tv1)
            tvprice = itemView.findViewById(R.id.tvprice)
            tvlivetext = itemView.findViewById(R.id.tvlivetext)
            tvdate = itemView.findViewById(R.id.tvdate)
            rl = itemView.findViewById(R.id.rl)
            tvcategory = itemView.findViewById(R.id.tvcategory)
        }
    }
}
