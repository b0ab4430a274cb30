/*
 * Builds the swipeable review pages of a submitted paper, one page per entry in numbers.solutions.
 * Each page shows the question number, title and optional image, and four options, each as text or
 * an image. It colours the options by correct and given answer, sets the favourite star and report
 * icon, and styles the page for the light or dark theme. The report icon opens a dialog whose
 * confirm button writes a code back into the model and calls notifyDataSetChanged. Because
 * getItemPosition returns POSITION_NONE, that call rebuilds every live page from the updated
 * model. Submit taps go to the ItemClickListener registered through setItemClickListener.
 */
package com.e.shikharcoaching

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.e.shikharcoaching.Model.PapersubmitModel

/**
 * A poschange of -1 means no page jump is pending; any other value is the index the pager moves to
 * the next time a page is built.
 */
class TabSubmitAdapter (
    val numbers: PapersubmitModel,
    val currentPage: Int,
    val viewPager: ViewPager,
    val theme: String,
    var poschange: Int,
    var userid: String
) : PagerAdapter() {
    var handler = Handler()

    var progressBarValue: Int = 0
    var counttitle: Int = 0
    /**
     * Stays null until setItemClickListener is called, and submit taps are ignored while it is
     * null.
     */
    private var onItemClickListener: ItemClickListener? = null
    /**
     * Reassigned on every instantiateItem call, so it holds the report icon of the page built most
     * recently. reward reads its context, so reward needs at least one page to have been built
     * first.
     */
    lateinit var imgreport:ImageView
    /**
     * Assigned a new Dialog on each reward call; the confirm button dismisses whichever dialog
     * this field holds at that moment.
     */
    lateinit var listDialog:Dialog

    @SuppressLint("Range", "InflateParams")
    override fun instantiateItem(container: ViewGroup, position: Int): Any {

        // Inflated with attachToRoot false, so the page is attached only by the explicit
        // container.addView further down.
        val view = LayoutInflater.from(container.context)
            .inflate(R.layout.layout_submit_page, container, false)

        val text = view.findViewById(R.id.text) as TextView
        val btnnext = view.findViewById(R.id.btnnext) as Button
        val btnprev = view.findViewById(R.id.btnprev) as Button
        val card = view.findViewById(R.id.card) as CardView
        val mainlay = view.findViewById(R.id.mainlay) as RelativeLayout
        val tvquestion = view.findViewById(R.id.tvquestion) as TextView
        val imgquestion = view.findViewById(R.id.imgquestion) as ImageView
        val tvsolutions = view.findViewById(R.id.tvsolutions) as TextView
        val imgsolution = view.findViewById(R.id.imgsolution) as ImageView
        val card1 = view.findViewById(R.id.card1) as CardView
        val imgoption1 = view.findViewById(R.id.imgoption1) as ImageView
        val imgoption2 = view.findViewById(R.id.imgoption2) as ImageView
        val imgoption3 = view.findViewById(R.id.imgoption3) as ImageView
        val imgoption4 = view.findViewById(R.id.imgoption4) as ImageView
        val tvq1 = view.findViewById(R.id.tvq1) as TextView
        val tvq2 = view.findViewById(R.id.tvq2) as TextView
        val tvq3 = view.findViewById(R.id.tvq3) as TextView
        val tvq4 = view.findViewById(R.id.tvq4) as TextView
        val masks = view.findViewById(R.id.masks) as TextView
        val minusmasks = view.findViewById(R.id.minusmasks) as TextView
        val submit = view.findViewById(R.id.submit) as Button

        val rlquestion1 = view.findViewById(R.id.rlquestion1) as RelativeLayout
        val rlquestion2 = view.findViewById(R.id.rlquestion2) as RelativeLayout
        val rlquestion3 = view.findViewById(R.id.rlquestion3) as RelativeLayout
        val rlquestion4 = view.findViewById(R.id.rlquestion4) as RelativeLayout
        val radioButton1 = view.findViewById(R.id.radioButton1) as TextView
        val radioButton2 = view.findViewById(R.id.radioButton2) as TextView
        val radioButton3 = view.findViewById(R.id.radioButton3) as TextView
        val radioButton4 = view.findViewById(R.id.radioButton4) as TextView

        val blackstar = view.findViewById(R.id.blackstar) as ImageView
        val fillstar = view.findViewById(R.id.fillstar) as ImageView
        imgreport = view.findViewById(R.id.imgreport)

        // Every lookup below indexes numbers.solutions by the pager position, which runs from 0 to
        // getCount() - 1.
        text.text = "Ques: " + numbers.solutions[position].question_no
        tvquestion.text = numbers.solutions[position].question_title

        // An image is shown only when the URL is neither empty nor null. Otherwise the image view
        // is GONE and takes no layout space.
        if (numbers.solutions[position].question_img != "" && numbers.solutions[position].question_img != null) {
            imgquestion.visibility = View.VISIBLE
            Glide.with(btnnext.context)
                .load(numbers.solutions[position].question_img)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imgquestion)
        } else {
            imgquestion.visibility = View.GONE
        }

        // Each option follows the same rule. A non-empty image URL hides the option text and loads
        // the image instead; otherwise the text is shown and the image hidden. A question can
        // therefore mix text and image options.
        if (numbers.solutions[position].option_a_img != "" && numbers.solutions[position].option_a_img != null) {
            tvq1.visibility = View.GONE
            imgoption1.visibility = View.VISIBLE
            Glide.with(btnnext.context)
                .load(numbers.solutions[position].option_a_img)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imgoption1)
        } else {
            tvq1.visibility = View.VISIBLE
            imgoption1.visibility = View.GONE
            tvq1.text = numbers.solutions[position].option_a
        }

        if (numbers.solutions[position].option_b_img != "" && numbers.solutions[position].option_b_img != null) {
            tvq2.visibility = View.GONE
            imgoption2.visibility = View.VISIBLE
            Glide.with(btnnext.context)
                .load(numbers.solutions[position].option_b_img)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imgoption2)
        } else {
            tvq2.visibility = View.VISIBLE
            imgoption2.visibility = View.GONE
            tvq2.text = numbers.solutions[position].option_b
        }

        if (numbers.solutions[position].option_c_img != "" && numbers.solutions[position].option_c_img != null) {
            tvq3.visibility = View.GONE
            imgoption3.visibility = View.VISIBLE
            Glide.with(btnnext.context)
                .load(numbers.solutions[position].option_c_img)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imgoption3)
        } else {
            tvq3.visibility = View.VISIBLE
            imgoption3.visibility = View.GONE
            tvq3.text = numbers.solutions[position].option_c
        }

        if (numbers.solutions[position].option_d_img != "" && numbers.solutions[position].option_d_img != null) {
            tvq4.visibility = View.GONE
            imgoption4.visibility = View.VISIBLE
            Glide.with(btnnext.context)
                .load(numbers.solutions[position].option_d_img)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imgoption4)
        } else {
            tvq4.visibility = View.VISIBLE
            imgoption4.visibility = View.GONE
            tvq4.text = numbers.solutions[position].option_d
        }

        // PagerAdapter expects instantiateItem to add the page to the container itself; the
        // returned view is the key later matched by isViewFromObject.
        container.addView(view)
        // The last page labels btnnext "Submit" and the others "Next". Both branches leave submit
        // and btnnext hidden.
        if (position.equals(numbers.solutions.size - 1)) {
            submit.visibility = View.GONE
            btnnext.visibility = View.GONE
            btnnext.text = "Submit"
        } else {
            submit.visibility = View.GONE
            btnnext.visibility = View.GONE
            btnnext.text = "Next"
        }

        // A fav of exactly "0" shows the outline star; any other value, including null, shows the
        // filled star.
        if (numbers.solutions[position].fav == "0") {
            blackstar.visibility = View.VISIBLE
            fillstar.visibility = View.GONE
        } else {
            fillstar.visibility = View.VISIBLE
            blackstar.visibility = View.GONE
        }

        Log.e("fav", "   cdcds  " + poschange)
        // Jump once to the requested page, then clear the request
        if (poschange != -1) {
            // poschange is cleared right after the jump, so later page builds, including those
            // triggered by notifyDataSetChanged, do not pull the pager back.
            viewPager.setCurrentItem(poschange)
            poschange=-1
        }
        // An empty user_answer (left unanswered) or a right one: only the correct option is filled
        // green, and the other three are reset so no state from the layout remains.
        if (numbers.solutions[position].user_answer == "" || numbers.solutions[position].correct_answer == numbers.solutions[position].user_answer) {
            // This is the only branch that resets non-highlighted options to the plain border and
            // black text. A correct_answer other than "A", "B" or "C" falls through to the last
            // case and highlights option D.
            if (numbers.solutions[position].correct_answer == "A") {
                radioButton1.setBackgroundResource(R.drawable.circleborderfill)
                rlquestion1.setBackgroundResource(R.drawable.bordergreen)
                rlquestion2.setBackgroundResource(R.drawable.bordertrans)
                rlquestion3.setBackgroundResource(R.drawable.bordertrans)
                rlquestion4.setBackgroundResource(R.drawable.bordertrans)
                radioButton1.setTextColor(btnnext.resources.getColor(R.color.white))
                radioButton2.setBackgroundResource(R.drawable.circleborder2)
                radioButton2.setTextColor(btnnext.resources.getColor(R.color.black))
                radioButton3.setBackgroundResource(R.drawable.circleborder2)
                radioButton3.setTextColor(btnnext.resources.getColor(R.color.black))
                radioButton4.setBackgroundResource(R.drawable.circleborder2)
                radioButton4.setTextColor(btnnext.resources.getColor(R.color.black))

            } else if (numbers.solutions[position].correct_answer == "B") {
                radioButton2.setBackgroundResource(R.drawable.circleborderfill)
                rlquestion2.setBackgroundResource(R.drawable.bordergreen)
                rlquestion1.setBackgroundResource(R.drawable.bordertrans)
                rlquestion3.setBackgroundResource(R.drawable.bordertrans)
                rlquestion4.setBackgroundResource(R.drawable.bordertrans)
                radioButton2.setTextColor(btnnext.resources.getColor(R.color.white))
                radioButton1.setBackgroundResource(R.drawable.circleborder2)
                radioButton1.setTextColor(btnnext.resources.getColor(R.color.black))
                radioButton3.setBackgroundResource(R.drawable.circleborder2)
                radioButton3.setTextColor(btnnext.resources.getColor(R.color.black))
                radioButton4.setBackgroundResource(R.drawable.circleborder2)
                radioButton4.setTextColor(btnnext.resources.getColor(R.color.black))

            } else if (numbers.solutions[position].correct_answer == "C") {
                radioButton3.setBackgroundResource(R.drawable.circleborderfill)
                rlquestion3.setBackgroundResource(R.drawable.bordergreen)
                rlquestion2.setBackgroundResource(R.drawable.bordertrans)
                rlquestion1.setBackgroundResource(R.drawable.bordertrans)
                rlquestion4.setBackgroundResource(R.drawable.bordertrans)
                radioButton3.setTextColor(btnnext.resources.getColor(R.color.white))
                radioButton1.setBackgroundResource(R.drawable.circleborder2)
                radioButton1.setTextColor(btnnext.resources.getColor(R.color.black))
                radioButton2.setBackgroundResource(R.drawable.circleborder2)
                radioButton2.setTextColor(btnnext.resources.getColor(R.color.black))
                radioButton4.setBackgroundResource(R.drawable.circleborder2)
                radioButton4.setTextColor(btnnext.resources.getColor(R.color.black))

            } else {
                radioButton4.setBackgroundResource(R.drawable.circleborderfill)
                rlquestion4.setBackgroundResource(R.drawable.bordergreen)
                rlquestion2.setBackgroundResource(R.drawable.bordertrans)
                rlquestion3.setBackgroundResource(R.drawable.bordertrans)
                rlquestion1.setBackgroundResource(R.drawable.bordertrans)
                radioButton4.setTextColor(btnnext.resources.getColor(R.color.white))
                radioButton1.setBackgroundResource(R.drawable.circleborder2)
                radioButton1.setTextColor(btnnext.resources.getColor(R.color.black))
                radioButton3.setBackgroundResource(R.drawable.circleborder2)
                radioButton3.setTextColor(btnnext.resources.getColor(R.color.black))
                radioButton2.setBackgroundResource(R.drawable.circleborder2)
                radioButton2.setTextColor(btnnext.resources.getColor(R.color.black))

            }
        } else {

                // Here the user answered and was wrong. The chosen option turns red, the correct
                // one green, and the other two keep their layout look. For example, with correct
                // "B" and user "D": A matches neither, B turns green, C matches neither, D turns
                // red.
                if (numbers.solutions[position].user_answer == "A") {
                    radioButton1.setBackgroundResource(R.drawable.circleborderredfill)
                    rlquestion1.setBackgroundResource(R.drawable.borderred)
                    radioButton1.setTextColor(btnnext.resources.getColor(R.color.white))

                } else if (numbers.solutions[position].correct_answer == "A") {
                    Log.e("datacheck","    2     "+numbers.solutions[position].correct_answer)
                    radioButton1.setBackgroundResource(R.drawable.circleborderfill)
                    rlquestion1.setBackgroundResource(R.drawable.bordergreen)
                    radioButton1.setTextColor(btnnext.resources.getColor(R.color.white))
                }

                if (numbers.solutions[position].user_answer == "B") {
                    Log.e("datacheck","    1     "+numbers.solutions[position].user_answer)
                    radioButton2.setBackgroundResource(R.drawable.circleborderredfill)
                    rlquestion2.setBackgroundResource(R.drawable.borderred)
                    radioButton2.setTextColor(btnnext.resources.getColor(R.color.white))
                } else if (numbers.solutions[position].correct_answer == "B") {
                    radioButton2.setBackgroundResource(R.drawable.circleborderfill)
                    rlquestion2.setBackgroundResource(R.drawable.bordergreen)

                    radioButton2.setTextColor(btnnext.resources.getColor(R.color.white))
                }

                if (numbers.solutions[position].user_answer == "C") {
                    radioButton3.setBackgroundResource(R.drawable.circleborderredfill)
                    rlquestion3.setBackgroundResource(R.drawable.borderred)
                    radioButton3.setTextColor(btnnext.resources.getColor(R.color.white))
                } else if (numbers.solutions[position].correct_answer == "C") {
                    radioButton3.setBackgroundResource(R.drawable.circleborderfill)
                    rlquestion3.setBackgroundResource(R.drawable.bordergreen)
                    radioButton3.setTextColor(btnnext.resources.getColor(R.color.white))
                }

                if (numbers.solutions[position].user_answer == "D") {
                    radioButton4.setBackgroundResource(R.drawable.circleborderredfill)
                    rlquestion4.setBackgroundResource(R.drawable.borderred)
                    radioButton4.setTextColor(btnnext.resources.getColor(R.color.white))
                } else if (numbers.solutions[position].correct_answer == "D") {
                    radioButton4.setBackgroundResource(R.drawable.circleborderfill)
                    rlquestion4.setBackgroundResource(R.drawable.bordergreen)
                    radioButton4.setTextColor(btnnext.resources.getColor(R.color.white))
                }
        }

        // Only the exact string "light" selects the light palette; any other theme value gets the
        // dark one.
        if (theme == "light") {
            card.setCardBackgroundColor(card.context.resources.getColor(R.color.white))
            mainlay.setBackgroundColor(card.context.resources.getColor(R.color.grey))
            tvquestion.setTextColor(card.context.resources.getColor(R.color.black))
            text.setTextColor(card.context.resources.getColor(R.color.black))
            tvq1.setTextColor(card.context.resources.getColor(R.color.black))
            tvq2.setTextColor(card.context.resources.getColor(R.color.black))
            tvq3.setTextColor(card.context.resources.getColor(R.color.black))
            tvq4.setTextColor(card.context.resources.getColor(R.color.black))
        } else {
            card.setCardBackgroundColor(card.context.resources.getColor(R.color.cardgrey))
            mainlay.setBackgroundColor(card.context.resources.getColor(R.color.darkgrey))
            text.setTextColor(card.context.resources.getColor(R.color.white))
            tvquestion.setTextColor(card.context.resources.getColor(R.color.white))
            tvq1.setTextColor(card.context.resources.getColor(R.color.white))
            tvq2.setTextColor(card.context.resources.getColor(R.color.white))
            tvq3.setTextColor(card.context.resources.getColor(R.color.white))
            tvq4.setTextColor(card.context.resources.getColor(R.color.white))
        }

        // On the last page, position + 1 equals getCount(). ViewPager clamps setCurrentItem to the
        // valid range, so the pager stays put. Navigation also resets the shared progressBarValue.
        btnnext.setOnClickListener {
            viewPager.currentItem = position + 1
            progressBarValue = 0
        }

        // Passes the question number and page index to the registered listener.
        submit.setOnClickListener {
            if (onItemClickListener != null) {
                onItemClickListener!!.onItemClick(
                    submit, numbers.solutions[position].question_no, position
                )
            }
        }

        // A report of "0" means nothing reported and shows the black icon; any other code shows
        // the red icon.
        if(numbers.solutions[position].report=="0"){
            imgreport.setImageResource(R.drawable.ic_report_black_24dp)
        }else{
            imgreport.setImageResource(R.drawable.ic_report_red_24dp)
        }
        // Each page's listener captures its own position, so the dialog edits the right entry even
        // though imgreport points at the last page built.
        imgreport.setOnClickListener {
            reward(position)
        }

        // On the first page, position - 1 is -1, which ViewPager clamps to 0.
        btnprev.setOnClickListener {
            viewPager.currentItem = position - 1
            progressBarValue = 0
        }

        return view
    }

    /**
     * Shows the report dialog for one question. The stored code preselects a reason, and taps
     * change the local reportdata. Only the confirm button writes it back to the model, so
     * cancelling the dialog discards the choice.
     */
    fun reward(position:Int){
        Log.e("reward","              "+position)
        listDialog = Dialog(imgreport.context)
        // Inflated with a null parent because the view becomes the dialog's content via
        // setContentView below.
        val inflater = imgreport.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view: View = inflater.inflate(R.layout.report, null, false)
        // Window features must be requested before setContentView, which is called at the end of
        // this method.
        listDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // A transparent window background lets the rounded roundlay drawable set on the view
        // define the dialog's visible shape.
        listDialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        view.setBackground(imgreport.context.resources.getDrawable(R.drawable.roundlay))
        val tvquestionLayout:RelativeLayout=view.findViewById(R.id.tvquestion)
        val tvformatLayout:RelativeLayout=view.findViewById(R.id.tvformat)
        val tvotherLayout:RelativeLayout=view.findViewById(R.id.tvother)

        val imgother=view.findViewById<ImageView>(R.id.imgother)
        val imgquestion=view.findViewById<ImageView>(R.id.imgquestion)
        val imgformat=view.findViewById<ImageView>(R.id.imgformat)

        val btncheckin = view.findViewById<Button>(R.id.btncheckin)
        // Starts empty but every branch below assigns it. Confirming without tapping a reason
        // therefore keeps the stored code, such as "0".
        var reportdata=""
        // Codes map to reasons as 1 for question, 2 for format and 3 for other. "0" leaves all
        // three icons as the layout draws them. Any code other than "0", "1" or "2", including
        // null, is treated as "3" and marks "other".
        if(numbers.solutions[position].report=="0"){
            reportdata="0"
        }else if(numbers.solutions[position].report=="1"){
            imgother.setImageResource(R.drawable.ic_report_black_24dp)
            imgquestion.setImageResource(R.drawable.ic_report_red_24dp)
            imgformat.setImageResource(R.drawable.ic_report_black_24dp)
            reportdata="1"
        }else if(numbers.solutions[position].report=="2"){
            imgother.setImageResource(R.drawable.ic_report_black_24dp)
            imgquestion.setImageResource(R.drawable.ic_report_black_24dp)
            imgformat.setImageResource(R.drawable.ic_report_red_24dp)
            reportdata="2"
        }else{
            imgother.setImageResource(R.drawable.ic_report_red_24dp)
            imgquestion.setImageResource(R.drawable.ic_report_black_24dp)
            imgformat.setImageResource(R.drawable.ic_report_black_24dp)
            reportdata="3"
        }

        // Each reason row turns only its own icon red and records its code. Choices are exclusive,
        // and the last tap wins.
        tvquestionLayout.setOnClickListener {
            imgother.setImageResource(R.drawable.ic_report_black_24dp)
            imgquestion.setImageResource(R.drawable.ic_report_red_24dp)
            imgformat.setImageResource(R.drawable.ic_report_black_24dp)
            reportdata="1"
        }

        tvformatLayout.setOnClickListener {
            imgother.setImageResource(R.drawable.ic_report_black_24dp)
            imgquestion.setImageResource(R.drawable.ic_report_black_24dp)
            imgformat.setImageResource(R.drawable.ic_report_red_24dp)
            reportdata="2"
        }

        tvotherLayout.setOnClickListener {
            imgother.setImageResource(R.drawable.ic_report_red_24dp)
            imgquestion.setImageResource(R.drawable.ic_report_black_24dp)
            imgformat.setImageResource(R.drawable.ic_report_black_24dp)
            reportdata="3"
        }

        // Writes the code into the shared model entry. notifyDataSetChanged then rebuilds the
        // pages, so the page's report icon turns red for any code other than "0".
        btncheckin.setOnClickListener {
            numbers.solutions[position].report=reportdata

            notifyDataSetChanged()
            listDialog.dismiss()
        }

        listDialog.setContentView(view)
        // Back press or an outside tap closes the dialog without touching the model.
        listDialog.setCancelable(true)
        listDialog.show()
    }

    /**
     * Removes the same view that instantiateItem added and returned as the page key.
     */
    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    override fun getPageTitle(position: Int): String {
        // Concatenating with an empty string turns the question number into the title string.
        return "" + numbers.solutions[position].question_no
    }

    override fun getCount(): Int {
        // One page per solution entry; an empty list gives a pager with no pages.
        return numbers.solutions.size
    }

    override fun getItemPosition(`object`: Any): Int {
        Log.e("time", "               " + `object`)
        // POSITION_NONE tells ViewPager that no existing page is still valid. Every
        // notifyDataSetChanged therefore destroys and rebuilds all live pages, reloading their
        // images and rereading fav, report and answer colours.
        return POSITION_NONE
    }


    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        // The page object returned by instantiateItem is the inflated view itself, so identity
        // with the view is the match.
        return view == `object`
    }


    /**
     * Receives the submit button, the question number as a string, and the page index of the
     * tapped page.
     */
    interface ItemClickListener {
        fun onItemClick(view: View, totquestion: String, position: Int)
    }

    fun setItemClickListener(clickListener: ItemClickListener) {

        // Replaces any listener set earlier; only one is kept at a time.
        this.onItemClickListener = clickListener
    }

}
