/*
 * Shows a list of transactions, each with its note, insert date and amount. The amount's colour
 * comes from amount_status and its sign from transaction_type. Tapping a row passes that
 * transaction's transaction_id and amount_status to the ItemClickListener registered through
 * setItemClickListener. If no listener is set, the tap does nothing.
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

import com.e.shikharcoaching.Model.TransactionModel
import com.e.shikharcoaching.R

import java.util.ArrayList

class TransactionAdapter(val context: Context, val result: ArrayList<TransactionModel>) :
    RecyclerView.Adapter<TransactionAdapter.ViewHolder>() {
    private var onItemClickListener: ItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val convertView: View = LayoutInflater.from(parent.context).inflate(R.layout.transactionlist, parent, false)
        return ViewHolder(convertView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvtitle.text = result[position].transaction_note
        holder.tvdate.text = result[position].insert_date

        // amount_status picks the colour of the amount: "1" is green, "2" is red, and "3" or any
        // other value is blue. The strings are compared exactly, so " 1" falls through to blue.
        if (result[position].amount_status.equals("1"))
        {
            holder.tvamount.setTextColor(context.resources.getColor(R.color.green))
        }
        else if (result[position].amount_status.equals("2"))
            {
                holder.tvamount.setTextColor(context.resources.getColor(R.color.red))
            }
        else if (result[position].amount_status.equals("3"))
        {
            holder.tvamount.setTextColor(context.resources.getColor(R.color.blue))
        }
        else
            {
                holder.tvamount.setTextColor(context.resources.getColor(R.color.blue))
            }
        // transaction_type "1" adds the prefix "+ ₹ " and "2" adds "- ₹ ". For example, amount
        // "500" with type "2" shows "- ₹ 500". Other types do not set the amount text in this
        // method.
        if (result[position].transaction_type.equals("1"))
        {
            holder.tvamount.text = "+ ₹ ${result[position].amount}"
        }
        else if (result[position].transaction_type.equals("2"))
        {
            holder.tvamount.text = "- ₹ ${result[position].amount}"
        }

        // The listener is checked when the row is tapped, so a tap made before
        // setItemClickListener is called is ignored.
        holder.rl.setOnClickListener {
            if (onItemClickListener != null) {
                onItemClickListener!!.onItemClick(holder.rl, result[position].transaction_id,
                                                  result[position].amount_status)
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
     * The second argument is filled with transaction_id, and status is filled with amount_status.
     */
    interface ItemClickListener {
        fun onItemClick(view: View, category_id: String, status: String)
    }

    /**
     * Looks up the row's views once for each inflated transactionlist layout, so binding a
     * recycled holder only sets text and colour.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        lateinit var mainlayout: LinearLayout
        var tvdate : TextView
        var tvtitle : TextView
        var tvamount : TextView
        var rl : RelativeLayout
        var tvwith : TextView
        init {
            tvdate = itemView.findViewById(R.id.tvdate)
            tvtitle = itemView.findViewById(R.id.tvtitle)
            tvamount = itemView.findViewById(R.id.tvamount)
            rl = itemView.findViewById(R.id.rl)
            tvwith = itemView.findViewById(R.id.tvwith)
        }
    }
}
