/*
 * Runs a test screen: onCreate places a ProductListFragment in frag_container, layoutAnim fades in
 * a RecyclerView's rows once they are laid out, and the back button shows a Snackbar instead of
 * leaving.
 */
package com.e.shikharcoaching.View

import android.os.Bundle
import android.view.ViewTreeObserver

import androidx.appcompat.app.AppCompatActivity
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.RecyclerView

import com.e.shikharcoaching.R
import com.google.android.material.snackbar.Snackbar
import com.lorvetro.studyappdemo.ProductViewModel

import org.koin.android.viewmodel.ext.android.viewModel

@Suppress("DEPRECATION")
class Papers : AppCompatActivity() {
    private val productListModel: ProductViewModel by viewModel()
    lateinit var drawerLayout2:CoordinatorLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_papers)

        drawerLayout2 = findViewById(R.id.drawer_layout2)
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.frag_container, ProductListFragment())
        transaction.commit()


    }

    /**
     * Call this after the adapter has items. The listener waits for the next pre-draw, so
     * childCount then counts the laid-out rows, and only the child views attached at that moment
     * are animated.
     */
    fun layoutAnim(recyclerView: RecyclerView) {

        recyclerView.viewTreeObserver
                .addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                    override fun onPreDraw(): Boolean {


                        // Removed first so the fade runs once, not on every frame.
                        recyclerView.viewTreeObserver.removeOnPreDrawListener(this)


                        for (i in 0 until recyclerView.childCount) {
                            val v = recyclerView.getChildAt(i)
                            v.alpha = 0.0f


                            val alphaAnimation = v.animate().alpha(1.0f)
                            alphaAnimation.duration = 150
                            // Staggered by 10 ms per row: row 0 starts at 0 ms and row 5 at 50 ms,
                            // and each row fades over 150 ms.
                            alphaAnimation.startDelay = (i * 10).toLong()
                            alphaAnimation.start()
                        }
                        return true
                    }
                })

    }

    /**
     * super is not called, so pressing back never finishes the activity or pops fragments.
     */
    override fun onBackPressed() {
        // Leaving the running test is not allowed
        Snackbar.make(drawerLayout2, "You can't pause this test.", Snackbar.LENGTH_SHORT).show()
    }



}
