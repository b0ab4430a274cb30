/*
 * Shows the entry screen by binding a ViewPager to a LoginAdapter built on the support fragment
 * manager and linking the tab bar to it, so tabs and swipes follow the adapter's pages.
 */
package com.e.shikharcoaching

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.viewpager.widget.ViewPager
import com.e.shikharcoaching.Adapter.LoginAdapter
import com.google.android.material.tabs.TabLayout

class MainActivity : AppCompatActivity() {

    lateinit var signup : AppCompatButton
    lateinit var login : AppCompatButton
    lateinit var tabLayout : TabLayout
    lateinit var viewPager : ViewPager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        signup = findViewById(R.id.signup)
        login = findViewById(R.id.login)
        viewPager = findViewById(R.id.viewPager)

        val loginadapter = LoginAdapter(this@MainActivity, supportFragmentManager)
        viewPager.adapter = loginadapter

        tabLayout = findViewById(R.id.tabs)
        tabLayout.setupWithViewPager(viewPager)
    }

    /**
     * Left empty so the back button does nothing here instead of finishing the activity.
     */
    override fun onBackPressed() {
    }
}
