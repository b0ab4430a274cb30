/*
 * Checks the app's entry point: the application object is MainApplication, the package's launcher
 * Intent names MainActivity, and MainActivity started from that Intent shows exactly two tabs,
 * Login then Sign Up.
 */
package com.e.shikharcoaching

import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment

@RunWith(AppTestRunner::class)
class StartTest {
    @Test
    fun launcherOpensLoginAndSignUpTabs() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is MainApplication)
        // The !! fails the test at once if the package declares no launcher activity, instead of
        // comparing against null later.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(MainActivity::class.java.name, launch.component!!.className)

        // setup() carries the activity through its lifecycle to a resumed, visible state, so the
        // layout holding the TabLayout exists before it is looked up.
        val activity = Robolectric.buildActivity(MainActivity::class.java, launch).setup().get()
        val tabs = activity.findViewById<TabLayout>(R.id.tabs)
        assertEquals(listOf("Login", "Sign Up"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
    }
}
