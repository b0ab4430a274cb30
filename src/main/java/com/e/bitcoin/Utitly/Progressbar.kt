/*
 * Builds a ProgressDialog that is already showing, cannot be cancelled by the user, has a
 * transparent window and uses layout_progress as its content. The two functions carry out the same
 * steps.
 */
package com.e.bitcoin.Utitly

import android.app.ProgressDialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import com.e.shikharcoaching.R

class Progressbar {

    companion object{
        fun progressDialog(mContext: Context): ProgressDialog {
            val pDialog = ProgressDialog(mContext)
            // Any exception in these steps is caught and ignored, so the dialog is returned in
            // whatever state it reached.
            try {
                pDialog.show()
                pDialog.setCancelable(false)
                pDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                pDialog.setContentView(R.layout.layout_progress)
            } catch (e: Exception) {
            }
            return pDialog
        }
        fun progressDialog1(mContext: Context): ProgressDialog {
            val pDialog = ProgressDialog(mContext)
            try {
                pDialog.show()
                pDialog.setCancelable(false)
                pDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                pDialog.setContentView(R.layout.layout_progress)
            } catch (e: Exception) {
            }
            return pDialog
        }
    }
}
