/*
 * Hosts a screen whose content is a ProductListSubmitFragment, placed into frag_container when the
 * activity is created, and plays a fade when the user navigates back.
 */
package com.e.shikharcoaching.View

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.coordinatorlayout.widget.CoordinatorLayout

import com.e.shikharcoaching.R
import com.lorvetro.studyappdemo.ProductViewModel

import org.koin.android.viewmodel.ext.android.viewModel

@Suppress("DEPRECATION")
class PaperSubmit : AppCompatActivity() {

    private val productListModel: ProductViewModel by viewModel()
    lateinit var drawerLayout2:CoordinatorLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_paper_submit)

        drawerLayout2 = findViewById(R.id.drawer_layout2)
        val transaction = supportFragmentManager.beginTransaction()
        // replace removes any fragment already in frag_container, and no back-stack entry is
        // added.
        transaction.replace(R.id.frag_container, ProductListSubmitFragment())
        transaction.commit()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Runs after super, so the fade applies to the finish that super starts.
        overridePendingTransition(R.anim.fadein,R.anim.fadeout)
    }

}
