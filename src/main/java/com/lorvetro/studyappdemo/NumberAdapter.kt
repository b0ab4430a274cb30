/*
 * Binds each question of a Paper1Model to a RecyclerView row showing its number, a status-coloured
 * background and a favourite star, and forwards taps to an ItemClickListener. When designlist is
 * "0" a row shows only the question number; any other value also shows the question title. Taps
 * reach the listener only after setItemClickListener has been called.
 */
package com.lorvetro.studyappdemo

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.e.shikharcoaching.Model.Paper1Model
import com.e.shikharcoaching.Model.questions
import com.e.shikharcoaching.R

class NumberAdapter(
    val numbers: Paper1Model,
    val designlist: String,
    val openlist: String
) :
    RecyclerView.Adapter<NumberAdapter.ViewHolder>() {
    /**
     * Null until setItemClickListener runs; taps before that are dropped by the null checks in the
     * click handlers.
     */
    private var onItemClickListener: ItemClickListener? = null
    var count: Int = 0
    var countans: Int = 0
    var rowindex: Int = -1
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val view: View = layoutInflater.inflate(R.layout.layout_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        Log.e("designlist", "           " + designlist)
        // "0" gives a compact number-only cell with tvquestion hidden; any other string, such as
        // "1", also shows question_title in tvquestion.
        if (designlist == "0") {
            holder.textView.text = numbers.questions[position].question_no
            holder.rl.visibility = View.VISIBLE
            holder.tvquestion.visibility = View.GONE
            // Background priority: seen "0" gives notvisited, "1" gives answered, any other value
            // gives unanswered; a non-empty user_ans then overrides this to answered, so a
            // question with seen "0" and user_ans "B" is drawn as answered.
            if (numbers.questions[position].seen == "0") {
                holder.textView.background = holder.textView.context.resources
                    .getDrawable(R.drawable.notvisited)
            } else if (numbers.questions[position].seen == "1") {
                holder.textView.background = holder.textView.context.resources
                    .getDrawable(R.drawable.answered)
            } else {
                holder.textView.background = holder.textView.context.resources
                    .getDrawable(R.drawable.unanswered)
            }
            if (numbers.questions[position].user_ans != "") {
                holder.textView.background = holder.textView.context.resources
                    .getDrawable(R.drawable.answered)
            }
            // The star is shown for any fav value other than "0".
            if (numbers.questions[position].fav == "0") {
                holder.starreview.visibility = View.GONE
            } else holder.starreview.visibility = View.VISIBLE
        } else {
            // Same status and star rules as the compact branch, but with the title visible; each
            // branch sets tvquestion's visibility itself because a recycled holder keeps whatever
            // the previous row left there.
            holder.tvquestion.visibility = View.VISIBLE
            holder.tvquestion.text = numbers.questions[position].question_title
            holder.textView.text = numbers.questions[position].question_no
            holder.rl.visibility = View.VISIBLE
            if (numbers.questions[position].seen == "0") {
                holder.textView.background = holder.textView.context.resources
                    .getDrawable(R.drawable.notvisited)
            } else if (numbers.questions[position].seen == "1") {
                holder.textView.background = holder.textView.context.resources
                    .getDrawable(R.drawable.answered)
            } else {
                holder.textView.background = holder.textView.context.resources
                    .getDrawable(R.drawable.unanswered)
            }
            if (numbers.questions[position].user_ans != "") {
                holder.textView.background = holder.textView.context.resources
                    .getDrawable(R.drawable.answered)
            }
            if (numbers.questions[position].fav == "0") {
                holder.starreview.visibility = View.GONE
            } else holder.starreview.visibility = View.VISIBLE
        }
        // A fresh listener is attached on every bind, so the captured position belongs to the
        // question now bound to this recycled holder.
        holder.textView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                Log.e("Marlowe", "tobin   " + position)
                if (onItemClickListener != null) {
                    onItemClickListener!!.onItemClick(holder.textView, position)
                }
            }
        })
        // Passing tvquestion rather than textView lets the listener tell which part of the row was
        // tapped.
        holder.tvquestion.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                Log.e("Marlowe", "tobin1    " + position)
                if (onItemClickListener != null) {
                    onItemClickListener!!.onItemClick(holder.tvquestion, position)
                }
            }
        })
    }

    /**
     * One row per entry in questions; an empty list shows no rows.
     */
    override fun getItemCount(): Int {
        return numbers.questions.size
    }

    fun setItemClickListener(clickListener: ItemClickListener) {
        this.onItemClickListener = clickListener
    }

    /**
     * Looks up the row's views once, when the holder is created, so each bind reuses them instead
     * of searching the layout again.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var textView: TextView
        var starreview: ImageView
        var tvquestion: TextView
        var mainlayout: LinearLayout
        var rl: RelativeLayout
        init {
            textView = itemView.findViewById(R.id.text)
            starreview = itemView.findViewById(R.id.starreview)
            tvquestion = itemView.findViewById(R.id.tvquestion)
            mainlayout = itemView.findViewById(R.id.mainlayout)
            rl = itemView.findViewById(R.id.rl)
        }
    }

    /**
     * Receives the tapped view and the adapter position of its question.
     */
    interface ItemClickListener {
        fun onItemClick(view: View, position: Int)
    }
}
