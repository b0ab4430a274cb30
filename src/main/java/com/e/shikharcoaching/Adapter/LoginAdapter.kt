/*
 * Supplies the two pages of the log-in screen to a ViewPager: position 0 is a LoginFragment titled
 * "Login", and every other position a SignupFragment titled "Sign Up". The count is fixed at two,
 * and only the page on screen is resumed.
 */
package com.e.shikharcoaching.Adapter

import android.content.Context

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.e.dreamhouse.Fragment.LoginFragment
import com.e.dreamhouse.Fragment.SignupFragment

class LoginAdapter(val context: Context, fm: FragmentManager) :
    FragmentPagerAdapter(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getItem(position: Int): Fragment {
        return when (position) {
            0 -> LoginFragment()
            else -> SignupFragment()
        }
    }

    override fun getCount(): Int {
        return 2
    }

    override fun getPageTitle(position: Int): CharSequence {
        return when (position) {
            0 -> "Login"
            else -> "Sign Up"
        }
    }
}
