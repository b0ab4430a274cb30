/*
 * Backs a ViewPager with one page per entry in numbers.result, titled with that entry's
 * sub_cat_name. Each page inflates R.layout.layout_page and fills its RecyclerView with a
 * three-column grid run by a new SubcategoryAdapter over that entry's sub_cat_data. Taps in the
 * grid go up through this adapter's own ItemClickListener as the context, id and title.
 * getItemPosition returns POSITION_NONE, so notifyDataSetChanged rebuilds every page.
 */
package com.e.shikharcoaching.Adapter

import android.app.Dialog
import android.content.Context
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.e.shikharcoaching.Model.PapersModel
import com.e.shikharcoaching.R

class TabAdapter(val context: Context, val numbers: PapersModel,val viewPager: ViewPager) : PagerAdapter() {
     var counttitle:Int=0
    lateinit var listDialog: Dialog
    lateinit var imgreport: ImageView
    private var onItemClickListener: ItemClickListener? = null
    var progressBarValue = 0
    var handler = Handler()
    /**
     * instantiateItem returns the inflated view itself as the page key, so checking identity is
     * enough to match a view to its page.
     */
    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view === `object`
    }

    override fun getCount(): Int {
        return numbers.result.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = LayoutInflater.from(container.context).inflate(
            R.layout.layout_page, container,
            false
        )
        val recyclerView = view.findViewById<RecyclerView>(R.id.rvcategory)
        recyclerView.setHasFixedSize(true)
        // A grid of three spans fills rows left to right, so seven subcategories show as rows of
        // 3, 3 and 1.
        val layoutManager = GridLayoutManager(context,3)
        recyclerView.layoutManager = layoutManager

        // A new inner adapter is built each time the page is created, because pages are destroyed
        // and rebuilt as the pager moves.
        val adapter=SubcategoryAdapter(context,numbers.result[position].sub_cat_data)
        recyclerView.setAdapter(adapter)
        adapter.setItemClickListener(object : SubcategoryAdapter.ItemClickListener {
            override fun onItemClick(view: View, category_id: String, category_name: String) {
                // The tapped view is dropped; this adapter's context is passed on with the id and
                // title.
                onItemClickListener?.onItemClick(context, category_id, category_name)

            }

        })



        // The pager contract requires the view to be added to the container here; destroyItem
        // removes the same view object.
        container.addView(view)

        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    /**
     * The title is the position's sub_cat_name turned into text by the string template.
     */
    override fun getPageTitle(position: Int): String {
        var title="${numbers.result[position].sub_cat_name}"

        return title

    }
    /**
     * POSITION_NONE marks each existing page as stale. After notifyDataSetChanged the pager
     * destroys the pages and calls instantiateItem again, so they show the current data. Each
     * object checked is logged.
     */
    override fun getItemPosition(`object`: Any): Int {
        Log.e("time","               "+`object`)


        return POSITION_NONE
    }
    /**
     * The listener is read when a tap happens, so it can be set after the pages exist.
     */
    fun setItemClickListener(clickListener: ItemClickListener) {
        this.onItemClickListener = clickListener
    }

    interface ItemClickListener {
        fun onItemClick(context: Context, subcategory_id: String, name: String)
    }

}
