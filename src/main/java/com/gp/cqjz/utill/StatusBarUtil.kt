package com.gp.cqjz.utill

import android.app.Activity
import androidx.core.content.ContextCompat
import com.gp.ledger.R

object StatusBarUtil {

    /**
     * Gives the status bar the app's dark primary colour.
     */
    fun setStatusBar(activity: Activity) {
        activity.window.statusBarColor = ContextCompat.getColor(activity, R.color.colorPrimaryDark)
    }
}
