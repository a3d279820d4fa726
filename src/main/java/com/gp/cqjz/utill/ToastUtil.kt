/*
 * Shows a short toast of a string resource using the application context.
 */
package com.gp.cqjz.utill

import android.widget.Toast
import com.gp.ledger.App

object ToastUtil {

    fun show(resId: Int) {
        Toast.makeText(App.instance, resId, Toast.LENGTH_SHORT).show()
    }
}
