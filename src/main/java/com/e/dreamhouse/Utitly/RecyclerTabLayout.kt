/*
 * Shows a horizontal RecyclerView strip of text tabs, one per page of a ViewPager's adapter, and
 * keeps the highlighted tab in step with the pager. setUpWithViewPager must be called first: it
 * moves the page-change and adapter-change listeners from any earlier pager to the new one, then
 * hands the pager's adapter to watch. watch moves the data-set observer onto the current adapter,
 * so page changes, adapter swaps and notifyDataSetChanged all end in select. select stores the
 * index in the shared selected field, rebinds the strip and scrolls to the tab. TabStripAdapter
 * reads the pager adapter's count and titles, and a tap sets the pager's current item.
 */
package com.e.dreamhouse.Utitly

import android.content.Context
import android.database.DataSetObserver
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

/**
 * A horizontal strip with one tab per page of the ViewPager's adapter, labelled with its page
 * title. Tapping a tab shows that page; the selected tab follows the pager, and the strip follows
 * a new adapter or a notifyDataSetChanged on it.
 */
class RecyclerTabLayout(context: Context, attrs: AttributeSet?) : RecyclerView(context, attrs) {
    /**
     * Null until setUpWithViewPager runs; while it is null, taps change nothing and select falls
     * back to index 0.
     */
    private var viewPager: ViewPager? = null
    /**
     * Kept so that watch can unregister the observer from the adapter it was actually registered
     * on.
     */
    private var pagerAdapter: PagerAdapter? = null
    /**
     * Read by onBindViewHolder to choose the highlighted row; an index outside the tab count
     * highlights nothing.
     */
    private var selected = 0
    private val tabAdapter = TabStripAdapter()

    /**
     * Runs on the pager adapter's notifyDataSetChanged, so new counts and titles are rebound and
     * the highlight is re-read from the pager.
     */
    private val pageObserver = object : DataSetObserver() {
        override fun onChanged() {
            select(viewPager?.currentItem ?: 0)
        }
    }
    private val pageChangeListener = object : ViewPager.SimpleOnPageChangeListener() {
        override fun onPageSelected(position: Int) {
            select(position)
        }
    }
    /**
     * Only the new adapter is used; the old one is found through pagerAdapter instead.
     */
    private val adapterChangeListener = ViewPager.OnAdapterChangeListener { _, _, newAdapter ->
        watch(newAdapter)
    }

    init {
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        adapter = tabAdapter
    }

    fun setUpWithViewPager(viewPager: ViewPager) {
        // Detaching from the previous pager first stops it from driving this strip after a switch.
        this.viewPager?.removeOnPageChangeListener(pageChangeListener)
        this.viewPager?.removeOnAdapterChangeListener(adapterChangeListener)
        this.viewPager = viewPager
        viewPager.addOnPageChangeListener(pageChangeListener)
        viewPager.addOnAdapterChangeListener(adapterChangeListener)
        watch(viewPager.adapter)
    }

    private fun watch(newAdapter: PagerAdapter?) {
        // Unregistering before replacing keeps the observer on at most one adapter; a null adapter
        // leaves the strip empty.
        pagerAdapter?.unregisterDataSetObserver(pageObserver)
        pagerAdapter = newAdapter
        newAdapter?.registerDataSetObserver(pageObserver)
        select(viewPager?.currentItem ?: 0)
    }

    private fun select(position: Int) {
        selected = position
        // Rebinds every row, not just the old and new tabs, so title or count changes show as
        // well.
        tabAdapter.notifyDataSetChanged()
        // With no adapter itemCount is 0, so even position 0 is skipped and no scroll is
        // attempted.
        if (position in 0 until tabAdapter.itemCount) scrollToPosition(position)
    }

    inner class TabStripAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun getItemCount(): Int {
            // Zero when no adapter is attached, which empties the strip.
            return pagerAdapter?.count ?: 0
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val tab = TextView(parent.context)
            tab.layoutParams = RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT
            )
            // 12dp converted to pixels: at a density of 2.0 this is 24px at the sides and 12px at
            // the top and bottom.
            val padding = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 12f, parent.resources.displayMetrics
            ).toInt()
            tab.setPadding(padding, padding / 2, padding, padding / 2)
            tab.gravity = Gravity.CENTER
            tab.setSingleLine()
            val holder = object : RecyclerView.ViewHolder(tab) {}
            tab.setOnClickListener {
                // Read at click time because holders are recycled; NO_POSITION comes up while the
                // data is being changed.
                val position = holder.adapterPosition
                if (position != RecyclerView.NO_POSITION) viewPager?.currentItem = position
            }
            return holder
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val tab = holder.itemView as TextView
            // A null title shows as an empty tab.
            tab.text = pagerAdapter?.getPageTitle(position) ?: ""
            tab.isSelected = position == selected
            tab.setTextColor(if (tab.isSelected) Color.WHITE else Color.DKGRAY)
            tab.setBackgroundColor(if (tab.isSelected) Color.DKGRAY else Color.TRANSPARENT)
        }
    }
}
