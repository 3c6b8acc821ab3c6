/*
 * Builds and shows VertexDilog instances for an Activity: a message dialog whose positive button
 * hands the dialog to a caller's OnClickListener, or an error dialog with the positive button
 * hidden.
 */
package com.bribero.pakistan.ffa.util

import android.app.Activity
import com.bribero.pakistan.ffa.helper.VertexDilog

object DialogUtil {

    @JvmStatic
    fun showMessageDialog(activity: Activity, title: String, content: String, icon: Int? = null, positiveButtonText: String,
                          positiveButtonListener: OnClickListener) {
        val dilog = VertexDilog(activity)
        dilog.set(title, content)
        // A null icon skips setIcon.
        icon?.let { dilog.setIcon(it) }
        // The callback's own argument is dropped; the listener gets the dialog.
        dilog.set(true, positiveButtonText) { _ -> positiveButtonListener.onClick(dilog) }
        dilog.show()
    }

    @JvmStatic
    fun showErrorDialog(activity: Activity, title: String, content: String) {
        val dilog = VertexDilog(activity)
        dilog.setPositiveShow(false)
        dilog.setNegativeCaption("OK")
        dilog.set(title, content)
        dilog.show()
    }

    interface OnClickListener {
        fun onClick(dialog: VertexDilog)
    }
}
