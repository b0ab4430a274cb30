/*
 * Supplies three transaction-list pages to a ViewPager: position 0 is an AllFragment titled "All",
 * 1 an InFragment titled "In", and every other position an OutFragment titled "Out". The count is
 * fixed at three, and with BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the page on screen is
 * resumed.
 */
package com.e.shikharcoaching.Adapter

import android.content.Context

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.e.shikharcoaching.Fragment.AllFragment
import com.e.shikharcoaching.Fragment.InFragment
import com.e.shikharcoaching.Fragment.OutFragment

class TrasactionslistAdapter(val context: Context, fm: FragmentManager) :
    FragmentPagerAdapter(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getItem(position: Int): Fragment {
        return when (position) {
            0 -> AllFragment()
            1 -> InFragment()
            else -> OutFragment()
        }
    }

    override fun getCount(): Int {
        return 3
    }

    override fun getPageTitle(position: Int): CharSequence {
        return when (position) {
            0 -> "All"
            1 -> "In"
            else -> "Out"
        }
    }
}
