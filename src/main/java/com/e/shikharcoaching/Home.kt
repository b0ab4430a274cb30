/*
 * Acts as the app's home screen: onCreate binds tiles from the main layout and rows from the
 * navigation drawer's header, then wires each one to open another screen with a fade transition.
 * The user name and mobile shown in the header come from the "MyPrf" shared preferences. Logout
 * shows a custom dialog that removes "user_id" from those same preferences and returns to
 * MainActivity. The back button needs two presses within two seconds, tracked by a flag that a
 * delayed Handler post resets. Every lateinit view is assigned in onCreate before any listener is
 * attached, so no handler can run with an unassigned view.
 */
package com.e.shikharcoaching

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.drawerlayout.widget.DrawerLayout
import com.google.android.material.navigation.NavigationView

class Home : AppCompatActivity(),  NavigationView.OnNavigationItemSelectedListener {
    lateinit var rlstudy : RelativeLayout
    lateinit var rlliveclass : RelativeLayout
    lateinit var rlexam : RelativeLayout
    lateinit var rlnotice : RelativeLayout
    lateinit var rlaboutus : RelativeLayout
    lateinit var rlstory : RelativeLayout
    lateinit var rlcourse : RelativeLayout
    lateinit var rlgallery : RelativeLayout
    lateinit var drawerLayout : DrawerLayout
    lateinit var lvlogout : LinearLayout
    lateinit var lvcontactus : LinearLayout
    lateinit var lvaddfund : LinearLayout
    lateinit var lvwallet : LinearLayout
    lateinit var lvchangepassword : LinearLayout
    lateinit var lvhome : LinearLayout
    lateinit var tvusername : TextView
    lateinit var tvmobile : TextView
    /**
     * The drawer rows (logout, contact, funds, wallet, password, home) and the two header texts
     * are all looked up through this header view, so they must exist in the header layout rather
     * than in activity_home.
     */
    private lateinit var navHeader : View
    lateinit var imgback : ImageView
    /**
     * These three start as empty strings but onCreate replaces them with the stored preference
     * values, which become null when a key is missing.
     */
    var userid : String? = ""
    var username : String? = ""
    var mobile : String? = ""
    lateinit var imagelist : ArrayList<String>
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        imgback = findViewById(R.id.imgback)
        rlstudy = findViewById(R.id.rlstudy)
        rlliveclass = findViewById(R.id.rlliveclass)
        rlexam = findViewById(R.id.rlexam)
        rlnotice = findViewById(R.id.rlnotice)
        rlaboutus = findViewById(R.id.rlaboutus)
        rlstory = findViewById(R.id.rlstory)
        rlcourse = findViewById(R.id.rlcourse)
        rlgallery = findViewById(R.id.rlgallery)
        drawerLayout = findViewById(R.id.drawer_layout)
        var navigationView =  findViewById<NavigationView>(R.id.nav_view)
        // Index 0 takes the first header attached to the NavigationView; all drawer rows below are
        // searched only inside it.
        navHeader = navigationView.getHeaderView(0)
        lvlogout = navHeader.findViewById(R.id.lvlogout)
        lvcontactus = navHeader.findViewById(R.id.lvcontactus)
        lvaddfund = navHeader.findViewById(R.id.lvaddfund)
        lvwallet = navHeader.findViewById(R.id.lvwallet)
        lvchangepassword = navHeader.findViewById(R.id.lvchangepassword)
        lvhome = navHeader.findViewById(R.id.lvhome)
        tvmobile = navHeader.findViewById(R.id.tvmobile)
        tvusername = navHeader.findViewById(R.id.tvusername)
        // The file name and keys must match what the login flow writes; logout below opens the
        // same "MyPrf" file so that its removal is seen here on the next launch.
        var pref = getSharedPreferences("MyPrf",
            Context.MODE_PRIVATE
        )
        // getString falls back to null when a key is absent; TextView.setText(null) then shows
        // empty text instead of failing.
        userid =pref.getString("user_id",null)
        username = pref.getString("user_name",null)
        mobile= pref.getString("mobile",null)
        tvmobile.setText(mobile)
        tvusername.setText(username)
        // The menu image opens the drawer on the left edge; lvhome later closes it using the START
        // side.
        imgback.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                drawerLayout.openDrawer(Gravity.LEFT)
            }

        })
        rlliveclass.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                var intent = Intent(this@Home,LiveClass::class.java)
                startActivity(intent)
                // overridePendingTransition only affects the transition just started, so it must
                // follow startActivity directly; every navigation handler here repeats this pair.
                overridePendingTransition(
                    R.anim.fadein,
                    R.anim.fadeout
                )
            }

        })
        rlstudy.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                var intent = Intent(this@Home,Categorylist::class.java)
                // The study and course tiles open the same Categorylist screen and differ only by
                // this "screen" extra: "1" here, "2" for the course tile.
                intent.putExtra("screen","1")
                startActivity(intent)
                overridePendingTransition(
                    R.anim.fadein,
                    R.anim.fadeout
                )
            }

        })
        rlcourse.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                var intent = Intent(this@Home,Categorylist::class.java)
                intent.putExtra("screen","2")
                startActivity(intent)
                overridePendingTransition(
                    R.anim.fadein,
                    R.anim.fadeout
                )
            }

        })
        lvaddfund.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                var intent = Intent(this@Home,AddFunds::class.java)
                startActivity(intent)
                overridePendingTransition(
                    R.anim.fadein,
                    R.anim.fadeout
                )
            }

        })
        lvwallet.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                var intent = Intent(this@Home,Wallet::class.java)
                startActivity(intent)
                overridePendingTransition(
                    R.anim.fadein,
                    R.anim.fadeout
                )
            }

        })
        rlexam.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                var intent = Intent(this@Home,CategoryExamlist::class.java)
                startActivity(intent)
                overridePendingTransition(
                    R.anim.fadein,
                    R.anim.fadeout
                )
            }

        })
        rlaboutus.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                var intent = Intent(this@Home,Aboutus::class.java)
                startActivity(intent)
                overridePendingTransition(
                    R.anim.fadein,
                    R.anim.fadeout
                )
            }

        })
        rlstory.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                var intent = Intent(this@Home,SuccesStory::class.java)
                startActivity(intent)
                overridePendingTransition(
                    R.anim.fadein,
                    R.anim.fadeout
                )
            }

        })
        rlgallery.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                var intent = Intent(this@Home,Gallery::class.java)
                startActivity(intent)
                overridePendingTransition(
                    R.anim.fadein,
                    R.anim.fadeout
                )
            }

        })
        rlnotice.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                var intent = Intent(this@Home,Notice::class.java)
                startActivity(intent)
                overridePendingTransition(
                    R.anim.fadein,
                    R.anim.fadeout
                )
            }

        })
        lvchangepassword.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                var intent = Intent(this@Home,Changenewpassword::class.java)
                startActivity(intent)
                overridePendingTransition(
                    R.anim.fadein,
                    R.anim.fadeout
                )
            }

        })
        lvcontactus.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                var intent = Intent(this@Home,Contactus::class.java)
                startActivity(intent)
                overridePendingTransition(
                    R.anim.fadein,
                    R.anim.fadeout
                )
            }

        })
        lvlogout.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Builds the logout confirmation from the dialoglogout layout, inflated with no
                // parent so the Dialog becomes its container.
                var dialog = Dialog(this@Home)
                val inflater: LayoutInflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                val view = inflater.inflate(R.layout.dialoglogout, null, false)
                val window = dialog.getWindow()
                // A transparent window background lets the rounded drawable set on the view show
                // its corners instead of a rectangular frame.
                window?.setBackgroundDrawableResource(android.R.color.transparent) // Set alert dialog background color
                view.background = resources.getDrawable(R.drawable.roundalert) // Set a rounded background for alert dialog
                dialog.setContentView(view)
                // yes and no can be found only after setContentView, because the dialog's views
                // come from the inflated layout.
                val yes = dialog.findViewById<TextView>(R.id.yes)
                val no = dialog.findViewById<TextView>(R.id.no)
                dialog.show()

                yes.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {

                        val preferences = getSharedPreferences("MyPrf", MODE_PRIVATE)
                        val editor = preferences.edit()
                        // Only "user_id" is removed; "user_name" and "mobile" stay in the
                        // preferences.
                        editor.remove("user_id")

                        // commit writes synchronously, so the key is already gone when
                        // MainActivity starts and reads the preferences.
                        editor.commit()
                        var intent = Intent(this@Home,MainActivity::class.java)
                        startActivity(intent)
                        overridePendingTransition(
                            R.anim.fadein,
                            R.anim.fadeout
                        )
                        // finish takes Home off the back stack so Back from MainActivity cannot
                        // return here; the dialog is dismissed while the activity still owns its
                        // window, because finish does not destroy it at once.
                        finish()
                        dialog.dismiss()
                    }
                })
                no.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        dialog.dismiss()
                    }
                })
            }

        })
        lvhome.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                drawerLayout.closeDrawer(Gravity.START)
            }

        })
    }


    /**
     * The when block has no branches, so any menu item only closes the drawer; returning true
     * marks the item as handled.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        // Handle navigation view item clicks here.
        when (item.getItemId()) {

        }

        drawerLayout.closeDrawer(Gravity.START)
        return true
    }
    /**
     * Set by the first back press and cleared two seconds later; while it is true, the next back
     * press closes the task.
     */
    private var exit = false
    override fun onBackPressed() {
        // Trace: the first press finds exit false, shows the toast, schedules a reset and sets
        // exit true; a second press 1.5 s later finds it true and calls finishAffinity, while a
        // second press 3 s later finds it already reset to false and starts the cycle again.
        if (exit) {
            finishAffinity() // finish all activities in the task
        } else {
            Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
            // Handler() binds to the current thread's looper, here the main thread, so the reset
            // runs on the UI thread after 2 × 1000 = 2000 ms.
            Handler().postDelayed(object : Runnable {
                override fun run() {
                    exit = false
                }
            }, (2 * 1000).toLong())
        }
        // This runs after the else branch has scheduled the reset, so the flag is true right away
        // and becomes false only when the delayed runnable fires.
        exit = true
    }
}
