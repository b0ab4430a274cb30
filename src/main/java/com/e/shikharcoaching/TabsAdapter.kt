/*
 * Feeds a ViewPager one multiple-choice question per page from the questions list in a
 * Paper1Model, showing text or a Glide-loaded image for the question and each of four options,
 * plus the saved answer, favourite star, report icon and theme colors. Clicks on options, stars
 * and the report dialog write straight into the shared question objects, so when a page is
 * destroyed and rebuilt, instantiateItem restores its state from the model. Saving a report calls
 * notifyDataSetChanged, and because getItemPosition always returns POSITION_NONE, every page is
 * then rebuilt. A poschange other than -1 makes the first page built move the pager to that index
 * once.
 */
package com.e.shikharcoaching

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
import com.e.shikharcoaching.Model.Paper1Model

/**
 * Holds a reference to the ViewPager it drives, because the page buttons call setCurrentItem on it
 * directly instead of going through a callback.
 */
class TabsAdapter : PagerAdapter {

    var counttitle: Int = 0
    /**
     * Shared question data; the listeners below mutate fav, seen, user_ans and report on its
     * entries, and every page reads those fields back each time it is built.
     */
    val numbers: Paper1Model
    val viewPager: ViewPager
    val currentPage: Int
    /**
     * Recreated on each reward call; the confirm button dismisses whatever dialog this field holds
     * at the moment it is clicked.
     */
    lateinit var listDialog: Dialog
    /**
     * Overwritten by every instantiateItem call, so it refers to the report icon of the most
     * recently built page, and reward takes its Context from there.
     */
    lateinit var imgreport: ImageView
    val theme: String
    var progressBarValue: Int = 0
    private var onItemClickListener: ItemClickListener? = null
    /**
     * Index to jump to once; -1 means no jump is pending. It is reset to -1 by the first page
     * build that sees another value.
     */
    var poschange: Int = 0
    var userid: String = ""
    var handler: Handler = Handler()


    /**
     * Only fills fields; no page is built until the ViewPager asks for one through
     * instantiateItem.
     */
    constructor(
        numbers: Paper1Model, currentPage: Int, viewPager: ViewPager, theme: String,
        poschange: Int, userid: String
    ) {
        this.numbers = numbers
        this.currentPage = currentPage
        this.viewPager = viewPager
        this.theme = theme
        this.poschange = poschange
        this.userid = userid
    }


    /**
     * Uses question_no as the page title, like the page header and the palette; the leading ""
     * turns it into a string.
     */
    override fun getPageTitle(position: Int): CharSequence {
        return "" + numbers.questions.get(position).question_no
    }

    override fun getCount(): Int {
        // Page index equals list index throughout the class; with an empty list the pager has no
        // pages and instantiateItem is never called.
        return numbers.questions.size
    }

    /**
     * instantiateItem returns the inflated page view itself as the key, so an identity check is
     * enough. destroyItem relies on the same rule when it casts `object` to View.
     */
    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view == `object`
    }

    /**
     * Builds one page: binds the question at position, restores answer, favourite and report state
     * from the model, applies theme colors, and wires listeners that capture position and this
     * page's own views, so each closure always edits the same question.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val inflater = LayoutInflater.from(container.context)
        // attachToRoot is false so the container only supplies layout params; the view is added
        // explicitly below and returned as the page key.
        val view = inflater.inflate(R.layout.layout1_page, container, false)
        val tvno: TextView = view.findViewById(R.id.text)
        val next: Button = view.findViewById(R.id.btnnext)
        val prev: Button = view.findViewById(R.id.btnprev)
        val cardView: CardView = view.findViewById(R.id.card)
        val bg: RelativeLayout = view.findViewById(R.id.mainlay)
        val question: TextView = view.findViewById(R.id.tvquestion)
        val imgquestion: ImageView = view.findViewById(R.id.imgquestion)
        val imgoption1: ImageView = view.findViewById(R.id.imgoption1)
        val imgoption2: ImageView = view.findViewById(R.id.imgoption2)
        val imgoption3: ImageView = view.findViewById(R.id.imgoption3)
        val imgoption4: ImageView = view.findViewById(R.id.imgoption4)
        val optiona: TextView = view.findViewById(R.id.tvq1)
        val optionb: TextView = view.findViewById(R.id.tvq2)
        val optionc: TextView = view.findViewById(R.id.tvq3)
        val optiond: TextView = view.findViewById(R.id.tvq4)
        val masks: TextView = view.findViewById(R.id.masks)
        val minusmasks: TextView = view.findViewById(R.id.minusmasks)
        val submit: Button = view.findViewById(R.id.submit)
        val rlq1: RelativeLayout = view.findViewById(R.id.rlquestion1)
        val rlq2: RelativeLayout = view.findViewById(R.id.rlquestion2)
        val rlq3: RelativeLayout = view.findViewById(R.id.rlquestion3)
        val rlq4: RelativeLayout = view.findViewById(R.id.rlquestion4)
        val q1: TextView = view.findViewById(R.id.radioButton1)
        val q2: TextView = view.findViewById(R.id.radioButton2)
        val q3: TextView = view.findViewById(R.id.radioButton3)
        val q4: TextView = view.findViewById(R.id.radioButton4)
        val blackstar: ImageView = view.findViewById(R.id.blackstar)
        val fillstar: ImageView = view.findViewById(R.id.fillstar)
        imgreport = view.findViewById(R.id.imgreport)

        // question_no is concatenated after the prefix, so a value of 7 shows as Ques: 7.
        tvno.text = "Ques: "+numbers.questions.get(position).question_no
        question.text = numbers.questions.get(position).question_title
        // An image URL that is neither null nor empty makes the picture visible; otherwise the
        // image view is set to GONE, so it takes no space in the layout.
        if (numbers.questions.get(position).question_img != "" && numbers.questions.get(position).question_img != null) {
            imgquestion.setVisibility(View.VISIBLE)

            // Glide loads asynchronously into imgquestion, and DiskCacheStrategy.ALL keeps both
            // the fetched data and the decoded resource on disk, so a page rebuilt after being
            // destroyed can be served from the disk cache.
            Glide.with(next.context)
                .load(numbers.questions.get(position).question_img)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imgquestion)
        } else {
            imgquestion.setVisibility(View.GONE)
        }
        // Each option shows either its image or its text, never both: a non-empty option_a_img
        // hides the text view and loads the picture, and only the fallback branch sets the text.
        // The same rule repeats for options B, C and D.
        if (numbers.questions.get(position).option_a_img != "" && numbers.questions.get(
                position
            ).option_a_img != null
        ) {
            optiona.setVisibility(View.GONE)
            imgoption1.setVisibility(View.VISIBLE)
            Glide.with(next.context)
                .load(numbers.questions.get(position).option_a_img)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imgoption1)
        } else {
            optiona.setVisibility(View.VISIBLE)
            imgoption1.setVisibility(View.GONE)
            optiona.text = numbers.questions.get(position).option_a
        }
        if (numbers.questions.get(position).option_b_img != "" && numbers.questions.get(
                position
            ).option_b_img != null
        ) {
            optionb.setVisibility(View.GONE)
            imgoption2.setVisibility(View.VISIBLE)
            Glide.with(next.context)
                .load(numbers.questions.get(position).option_b_img)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imgoption2)
        } else {
            optionb.setVisibility(View.VISIBLE)
            imgoption2.setVisibility(View.GONE)
            optionb.text = numbers.questions.get(position).option_b
        }
        if (numbers.questions.get(position).option_c_img != "" && numbers.questions.get(
                position
            ).option_c_img != null
        ) {
            optionc.setVisibility(View.GONE)
            imgoption3.setVisibility(View.VISIBLE)
            Glide.with(next.context)
                .load(numbers.questions.get(position).option_c_img)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imgoption3)
        } else {
            optionc.setVisibility(View.VISIBLE)
            imgoption3.setVisibility(View.GONE)
            optionc.text = numbers.questions.get(position).option_c
        }
        if (numbers.questions.get(position).option_d_img != "" && numbers.questions.get(
                position
            ).option_d_img != null
        ) {
            optiond.setVisibility(View.GONE)
            imgoption4.setVisibility(View.VISIBLE)
            Glide.with(next.context)
                .load(numbers.questions.get(position).option_d_img)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imgoption4)
        } else {
            optiond.setVisibility(View.VISIBLE)
            imgoption4.setVisibility(View.GONE)
            optiond.text = numbers.questions.get(position).option_d
        }

        // Adds the page to the container before returning it; destroyItem later removes this same
        // view.
        container.addView(view)

        // Both branches hide submit and next; they differ only in next's label, which becomes
        // Submit on the final index, for example 9 when there are 10 questions.
        if (position == numbers.questions.size - 1) {
            submit.setVisibility(View.GONE)
            next.setVisibility(View.GONE)
            next.setText("Submit")
        } else {
            submit.setVisibility(View.GONE)
            next.setVisibility(View.GONE)
            next.setText("Next")
        }
        // fav is a string flag: exactly "0" shows blackstar, and any other value, including empty,
        // shows fillstar.
        if (numbers.questions.get(position).fav == "0") {
            blackstar.setVisibility(View.VISIBLE)
            fillstar.setVisibility(View.GONE)
        } else {
            fillstar.setVisibility(View.VISIBLE)
            blackstar.setVisibility(View.GONE)
        }

        Log.e("fav", "   cdcds  " + poschange)


        // Jump to the requested page only once
        if (poschange != -1) {

            viewPager.setCurrentItem(poschange)
            // Clearing the field keeps later page builds, including those after
            // notifyDataSetChanged, from pulling the pager back. Example: built with 5, the first
            // instantiateItem moves to page 5 and sets -1, so paging on to 6 is not undone.
            poschange = -1
        }
        // An empty user_ans leaves the layout's default option styling. A non-empty value paints
        // its row with bordergreen, circleborderfill and white text and resets the other three
        // rows, matching what the row click listeners below draw.
        if (numbers.questions.get(position).user_ans != "") {
            if (numbers.questions.get(position).user_ans == "A") {
                q1.setBackgroundResource(R.drawable.circleborderfill)
                rlq1.setBackgroundResource(R.drawable.bordergreen)
                rlq2.setBackgroundResource(R.drawable.bordertrans)
                rlq3.setBackgroundResource(R.drawable.bordertrans)
                rlq4.setBackgroundResource(R.drawable.bordertrans)
                q1.setTextColor(next.getResources().getColor(R.color.white))

                q2.setBackgroundResource(R.drawable.circleborder2)
                q2.setTextColor(next.getResources().getColor(R.color.black))
                q3.setBackgroundResource(R.drawable.circleborder2)
                q3.setTextColor(next.getResources().getColor(R.color.black))
                q4.setBackgroundResource(R.drawable.circleborder2)
                q4.setTextColor(next.getResources().getColor(R.color.black))
            } else if (numbers.questions.get(position).user_ans == "B") {
                q2.setBackgroundResource(R.drawable.circleborderfill)
                rlq2.setBackgroundResource(R.drawable.bordergreen)
                rlq1.setBackgroundResource(R.drawable.bordertrans)
                rlq3.setBackgroundResource(R.drawable.bordertrans)
                rlq4.setBackgroundResource(R.drawable.bordertrans)
                q2.setTextColor(next.getResources().getColor(R.color.white))

                q1.setBackgroundResource(R.drawable.circleborder2)
                q1.setTextColor(next.getResources().getColor(R.color.black))
                q3.setBackgroundResource(R.drawable.circleborder2)
                q3.setTextColor(next.getResources().getColor(R.color.black))
                q4.setBackgroundResource(R.drawable.circleborder2)
                q4.setTextColor(next.getResources().getColor(R.color.black))
            } else if (numbers.questions.get(position).user_ans == "C") {
                q3.setBackgroundResource(R.drawable.circleborderfill)
                rlq3.setBackgroundResource(R.drawable.bordergreen)
                rlq2.setBackgroundResource(R.drawable.bordertrans)
                rlq1.setBackgroundResource(R.drawable.bordertrans)
                rlq4.setBackgroundResource(R.drawable.bordertrans)
                q3.setTextColor(next.getResources().getColor(R.color.white))

                q1.setBackgroundResource(R.drawable.circleborder2)
                q1.setTextColor(next.getResources().getColor(R.color.black))
                q2.setBackgroundResource(R.drawable.circleborder2)
                q2.setTextColor(next.getResources().getColor(R.color.black))
                q4.setBackgroundResource(R.drawable.circleborder2)
                q4.setTextColor(next.getResources().getColor(R.color.black))

            } else {
                q4.setBackgroundResource(R.drawable.circleborderfill)
                rlq4.setBackgroundResource(R.drawable.bordergreen)
                rlq2.setBackgroundResource(R.drawable.bordertrans)
                rlq3.setBackgroundResource(R.drawable.bordertrans)
                rlq1.setBackgroundResource(R.drawable.bordertrans)
                q4.setTextColor(next.getResources().getColor(R.color.white))

                q1.setBackgroundResource(R.drawable.circleborder2)
                q1.setTextColor(next.getResources().getColor(R.color.black))
                q3.setBackgroundResource(R.drawable.circleborder2)
                q3.setTextColor(next.getResources().getColor(R.color.black))
                q2.setBackgroundResource(R.drawable.circleborder2)
                q2.setTextColor(next.getResources().getColor(R.color.black))

            }
        }
        // Only the exact string light selects the light palette; every other theme value gets the
        // dark colors.
        if (theme == "light") {

            cardView.setCardBackgroundColor(cardView.context.getResources().getColor(R.color.white))
            bg.setBackgroundColor(cardView.context.getResources().getColor(R.color.grey))
            question.setTextColor(cardView.context.getResources().getColor(R.color.black))
            tvno.setTextColor(cardView.context.getResources().getColor(R.color.black))
            optiona.setTextColor(cardView.context.getResources().getColor(R.color.black))
            optionb.setTextColor(cardView.context.getResources().getColor(R.color.black))
            optionc.setTextColor(cardView.context.getResources().getColor(R.color.black))
            optiond.setTextColor(cardView.context.getResources().getColor(R.color.black))

        } else {

            cardView.setCardBackgroundColor(cardView.context.getResources().getColor(R.color.cardgrey))
            bg.setBackgroundColor(cardView.context.getResources().getColor(R.color.darkgrey))
            tvno.setTextColor(cardView.context.getResources().getColor(R.color.white))
            question.setTextColor(cardView.context.getResources().getColor(R.color.white))
            optiona.setTextColor(cardView.context.getResources().getColor(R.color.white))
            optionb.setTextColor(cardView.context.getResources().getColor(R.color.white))
            optionc.setTextColor(cardView.context.getResources().getColor(R.color.white))
            optiond.setTextColor(cardView.context.getResources().getColor(R.color.white))


        }

        next.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                // ViewPager clamps the index to the valid range, so on the last page position + 1
                // equals getCount and the pager stays on the last page.
                viewPager.setCurrentItem(position + 1)
                progressBarValue = 0


            }


        })

        submit.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
            }
        })

        // An empty report shows the black icon; any stored reason turns it red. A report saved in
        // the dialog becomes visible this way, because the rebuild triggered in reward runs this
        // check again.
        if (numbers.questions.get(position).report == "") {
            imgreport.setImageResource(R.drawable.ic_report_black_24dp)

        } else {
            imgreport.setImageResource(R.drawable.ic_report_red_24dp)
        }
        imgreport.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // reward receives this page's position, so the dialog reads and writes the report
                // of the question shown on this page.
                reward(position)


            }


        })

        prev.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // On page 0 this asks for -1, which ViewPager clamps to 0.
                viewPager.setCurrentItem(position - 1)
                progressBarValue = 0

            }


        })
        blackstar.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Writing to the model, not only toggling visibility, lets a rebuilt page draw the
                // same star; the two stars swap so exactly one of them is visible.
                numbers.questions.get(position).fav = "1"
                fillstar.setVisibility(View.VISIBLE)

                blackstar.setVisibility(View.GONE)

            }


        })
        fillstar.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                numbers.questions.get(position).fav = "0"
                blackstar.setVisibility(View.VISIBLE)
                fillstar.setVisibility(View.GONE)
            }


        })

        // Choosing a row records the letter in user_ans, marks the question seen, and redraws all
        // four rows the same way instantiateItem restores a saved answer, so a tap and a rebuild
        // look alike. Tapping the row already chosen just writes the same values again.
        rlq1.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                numbers.questions.get(position).seen = "1"
                numbers.questions.get(position).user_ans = "A"
                q1.setBackgroundResource(R.drawable.circleborderfill)
                rlq1.setBackgroundResource(R.drawable.bordergreen)
                rlq2.setBackgroundResource(R.drawable.bordertrans)
                rlq3.setBackgroundResource(R.drawable.bordertrans)
                rlq4.setBackgroundResource(R.drawable.bordertrans)
                q1.setTextColor(next.getResources().getColor(R.color.white))

                q2.setBackgroundResource(R.drawable.circleborder2)
                q2.setTextColor(next.getResources().getColor(R.color.black))
                q3.setBackgroundResource(R.drawable.circleborder2)
                q3.setTextColor(next.getResources().getColor(R.color.black))
                q4.setBackgroundResource(R.drawable.circleborder2)
                q4.setTextColor(next.getResources().getColor(R.color.black))


            }


        })

        // Same steps as the first row with letter B; the third and fourth rows repeat them for C
        // and D.
        rlq2.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                numbers.questions.get(position).seen = "1"
                numbers.questions.get(position).user_ans = "B"
                q2.setBackgroundResource(R.drawable.circleborderfill)
                rlq2.setBackgroundResource(R.drawable.bordergreen)
                rlq1.setBackgroundResource(R.drawable.bordertrans)
                rlq3.setBackgroundResource(R.drawable.bordertrans)
                rlq4.setBackgroundResource(R.drawable.bordertrans)
                q2.setTextColor(next.getResources().getColor(R.color.white))

                q1.setBackgroundResource(R.drawable.circleborder2)
                q1.setTextColor(next.getResources().getColor(R.color.black))
                q3.setBackgroundResource(R.drawable.circleborder2)
                q3.setTextColor(next.getResources().getColor(R.color.black))
                q4.setBackgroundResource(R.drawable.circleborder2)
                q4.setTextColor(next.getResources().getColor(R.color.black))


            }


        })

        rlq3.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                numbers.questions.get(position).seen = "1"
                numbers.questions.get(position).user_ans = "C"
                q3.setBackgroundResource(R.drawable.circleborderfill)
                rlq3.setBackgroundResource(R.drawable.bordergreen)
                rlq2.setBackgroundResource(R.drawable.bordertrans)
                rlq1.setBackgroundResource(R.drawable.bordertrans)
                rlq4.setBackgroundResource(R.drawable.bordertrans)
                q3.setTextColor(next.getResources().getColor(R.color.white))

                q1.setBackgroundResource(R.drawable.circleborder2)
                q1.setTextColor(next.getResources().getColor(R.color.black))
                q2.setBackgroundResource(R.drawable.circleborder2)
                q2.setTextColor(next.getResources().getColor(R.color.black))
                q4.setBackgroundResource(R.drawable.circleborder2)
                q4.setTextColor(next.getResources().getColor(R.color.black))


            }


        })

        rlq4.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                numbers.questions.get(position).seen = "1"
                numbers.questions.get(position).user_ans = "D"
                q4.setBackgroundResource(R.drawable.circleborderfill)
                rlq4.setBackgroundResource(R.drawable.bordergreen)
                rlq2.setBackgroundResource(R.drawable.bordertrans)
                rlq3.setBackgroundResource(R.drawable.bordertrans)
                rlq1.setBackgroundResource(R.drawable.bordertrans)
                q4.setTextColor(next.getResources().getColor(R.color.white))

                q1.setBackgroundResource(R.drawable.circleborder2)
                q1.setTextColor(next.getResources().getColor(R.color.black))
                q3.setBackgroundResource(R.drawable.circleborder2)
                q3.setTextColor(next.getResources().getColor(R.color.black))
                q2.setBackgroundResource(R.drawable.circleborder2)
                q2.setTextColor(next.getResources().getColor(R.color.black))

            }


        })


        return view
    }


    /**
     * Opens a dialog to pick a report reason for the question at position. The dialog starts with
     * the stored reason marked, each reason row marks itself and updates the local reportdata, and
     * only the confirm button writes that value back to the model and refreshes the pager.
     */
    fun reward(position: Int) {

        Log.e("reward", "              " + position);
        // The dialog uses the Context of imgreport, which is the report icon of the most recently
        // built page, not necessarily the one tapped.
        listDialog = Dialog(imgreport.getContext());
        val inflater = imgreport.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.report, null, false);
        // Android requires window features to be requested before content is set, so this runs
        // ahead of setContentView at the end of the method.
        listDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // A transparent window background lets the roundlay drawable set on the view below define
        // the visible shape of the dialog.
        listDialog.getWindow()!!
            .setBackgroundDrawableResource(android.R.color.transparent);
        view.background = imgreport.context.getResources().getDrawable(R.drawable.roundlay)
        val tvquestion: RelativeLayout = view.findViewById(R.id.tvquestion)
        val tvformat: RelativeLayout = view.findViewById(R.id.tvformat)
        val tvother: RelativeLayout = view.findViewById(R.id.tvother)
        val imgother: ImageView = view.findViewById(R.id.imgother)
        val imgquestion: ImageView = view.findViewById(R.id.imgquestion)
        val imgformat: ImageView = view.findViewById(R.id.imgformat)
        val btncheckin: Button = view.findViewById(R.id.btncheckin)
        // Selected report reason: "0" none, "1" question, "2" format, "3" other
        var reportdata: String = ""
        // An empty report keeps the icons as inflated and starts at 0; 1 and 2 mark question and
        // format; any other stored value is treated as other and starts at 3.
        if (numbers.questions[position].report == "") {
            reportdata = "0"

        } else if (numbers.questions[position].report == "1") {
            imgother.setImageResource(R.drawable.ic_report_black_24dp)
            imgquestion.setImageResource(R.drawable.ic_report_red_24dp)
            imgformat.setImageResource(R.drawable.ic_report_black_24dp)
            reportdata = "1"

        } else if ((numbers.questions[position].report == "2")) {
            imgother.setImageResource(R.drawable.ic_report_black_24dp)
            imgquestion.setImageResource(R.drawable.ic_report_black_24dp)
            imgformat.setImageResource(R.drawable.ic_report_red_24dp)
            reportdata = "2"

        } else {
            imgother.setImageResource(R.drawable.ic_report_red_24dp)
            imgquestion.setImageResource(R.drawable.ic_report_black_24dp)
            imgformat.setImageResource(R.drawable.ic_report_black_24dp)
            reportdata = "3"


        }

        // These closures share the local reportdata, which Kotlin keeps in a mutable holder, so
        // the last row tapped is the value the confirm button sees.
        tvquestion.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                imgother.setImageResource(R.drawable.ic_report_black_24dp)
                imgquestion.setImageResource(R.drawable.ic_report_red_24dp)
                imgformat.setImageResource(R.drawable.ic_report_black_24dp)
                reportdata = "1"

            }

        })
        tvformat.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                imgother.setImageResource(R.drawable.ic_report_black_24dp)
                imgquestion.setImageResource(R.drawable.ic_report_black_24dp)
                imgformat.setImageResource(R.drawable.ic_report_red_24dp)
                reportdata = "2"

            }

        })
        tvother.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                imgother.setImageResource(R.drawable.ic_report_red_24dp)
                imgquestion.setImageResource(R.drawable.ic_report_black_24dp)
                imgformat.setImageResource(R.drawable.ic_report_black_24dp)
                reportdata = "3"

            }

        })
        btncheckin.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                // If no reason was clicked and nothing was stored before, the value stays empty,
                // so the page's report icon is not drawn red.
                numbers.questions[position].report = if (reportdata == "0") "" else reportdata
                // Since getItemPosition returns POSITION_NONE, this makes the ViewPager destroy
                // and rebuild every page, redrawing this page's report icon from the new value.
                notifyDataSetChanged()
                listDialog.dismiss();

            }

        })
        listDialog.setContentView(view);
        // Cancelling the dialog closes it without running the confirm listener, so any reason
        // picked is dropped and the model keeps its old report value.
        listDialog.setCancelable(true);
        listDialog.show();

    }

    /**
     * Returning POSITION_NONE for every object tells ViewPager that no page keeps its place after
     * notifyDataSetChanged, so each is destroyed and instantiated again from the model. The log
     * call only prints the object.
     */
    override fun getItemPosition(obj: Any): Int {
        Log.e("time", "               " + obj)
        return POSITION_NONE
    }


    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        // `object` is always the view returned by instantiateItem, so removing it undoes the addView
        // done there.
        container.removeView(`object` as View)
    }

    /**
     * Keeps a single listener, replacing any earlier one; the parameter type does not accept null.
     */
    fun setItemClickListener(clickListener: ItemClickListener) {
        onItemClickListener = clickListener
    }

    /**
     * Callback contract taking a view, a totquestion string and a position; an implementation is
     * stored through setItemClickListener.
     */
    public interface ItemClickListener {
        fun onItemClick(view: View, totquestion: String, position: Int)
    }


}
