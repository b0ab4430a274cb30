/*
 * Fills a RecyclerView with one numbered cell per question in numbers.solutions. Each cell is
 * coloured by the question's visit state and answer, and a star marks questions whose fav is not
 * "0". designlist selects between a number-only layout and a number-plus-title layout of the same
 * item view, and both layouts apply the same background and star rules. Taps on the number or the
 * title go, with the bound position, to the single listener set through setItemClickListener.
 * Until a listener is set, a tap only writes a log line.
 */
package com.e.shikharcoaching

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.e.shikharcoaching.Model.PapersubmitModel

/**
 * Builds one cell per entry in numbers.solutions. designlist "0" shows only the question
 * number; any other value also shows the question title.
 */
class NumberSubmitAdapter(val numbers: PapersubmitModel, val designlist: String, val openlist: String) : RecyclerView.Adapter<NumberSubmitAdapter.ViewHolder>() {
    /**
     * Holds one listener; each call to setItemClickListener replaces it, and null means taps reach
     * no listener.
     */
    private var onItemClickListener: ItemClickListener? = null
    var rowindex = -1
    var count = 0;
    var countans = 0;
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Inflating against the parent without attaching gives the cell the parent's layout
        // params, and RecyclerView adds the view itself.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_item, parent, false)
        return ViewHolder(view)

    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // The check is an exact string match, so any value other than "0", such as "1" or "", uses
        // the title layout.
        if (designlist.equals("0")) {
            holder.textView.text = numbers.solutions.get(position).question_no
            holder.rl.visibility = View.VISIBLE
            holder.tvquestion.visibility = View.GONE

            // seen "0" means not visited and "1" answered. Any other value means unanswered.
            if (numbers.solutions.get(position).seen=="0") {
                holder.textView.background = holder.textView.context.resources.getDrawable(R.drawable.notvisited)

            } else if (numbers.solutions.get(position).seen=="1") {
                holder.textView.background = holder.textView.context.resources.getDrawable(R.drawable.answered)
            } else {
                holder.textView.background = holder.textView.context.resources.getDrawable(R.drawable.unanswered)

            }
            // Example: seen "0" with user_answer "B" first gets the notvisited background, and
            // this check then replaces it with answered.
            if (numbers.solutions.get(position).user_answer!="") {
                holder.textView.background = holder.textView.context.resources.getDrawable(R.drawable.answered)

            }



            // "0" hides the star, in both modes.
            if (numbers.solutions.get(position).fav == "0") {
                holder.starreview.visibility = View.GONE
            } else {
                holder.starreview.visibility = View.VISIBLE
            }
        } else {
            // In this layout the title is shown beside the number, and tapping the title also
            // reaches the listener.
            holder.tvquestion.visibility = View.VISIBLE
            holder.tvquestion.text = numbers.solutions.get(position).question_title
            holder.textView.text = numbers.solutions.get(position).question_no
            holder.rl.visibility = View.VISIBLE

            if (numbers.solutions.get(position).seen=="0") {
                holder.textView.background = holder.textView.context.resources.getDrawable(R.drawable.notvisited)

            } else if (numbers.solutions.get(position).seen=="1") {
                holder.textView.background = holder.textView.context.resources.getDrawable(R.drawable.answered)
            } else {
                holder.textView.background = holder.textView.context.resources.getDrawable(R.drawable.unanswered)

            }

            // As in grid mode, a non-empty answer overrides the seen-based background.
            if (numbers.solutions.get(position).user_answer!="") {
                    holder.textView.background = holder.textView.context.resources.getDrawable(R.drawable.answered)
            }



            // As in grid mode, "0" hides the star.
            if (numbers.solutions.get(position).fav == "0") {
                holder.starreview.visibility = View.GONE
            } else {
                holder.starreview.visibility = View.VISIBLE
            }
        }


        // position is captured when the cell is bound, so the listener receives the position from
        // the cell's last bind.
        holder.textView.setOnClickListener {
            Log.e("Doe","john   "+position.toString())
            if (onItemClickListener != null) {
                onItemClickListener!!.onItemClick(holder.textView, position)
            }
        }
        holder.tvquestion.setOnClickListener {
            Log.e("Doe","john1    "+position.toString())

            if (onItemClickListener != null) {
                onItemClickListener!!.onItemClick(holder.tvquestion, position)
            }
        }
    }

    fun setItemClickListener(clickListener: ItemClickListener) {
        onItemClickListener = clickListener
    }

    /**
     * One cell per entry in solutions; an empty list gives an empty grid.
     */
    override fun getItemCount(): Int {
        return numbers.solutions.size
    }

    interface ItemClickListener {
        fun onItemClick(view: View, position: Int)
    }

    /**
     * The holder looks up its views once, when the cell is created, so every later bind reuses
     * them without searching the view tree again.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        lateinit var textView: TextView
        lateinit var tvquestion: TextView
        lateinit var mainlayout: LinearLayout
        lateinit var rl: RelativeLayout
        lateinit var starreview: ImageView

        init {
            rl = itemView.findViewById(R.id.rl)
            starreview = itemView.findViewById(R.id.starreview)
            textView = itemView.findViewById(R.id.text)
            tvquestion = itemView.findViewById(R.id.tvquestion)
            mainlayout = itemView.findViewById(R.id.mainlayout)
        }
    }

}
