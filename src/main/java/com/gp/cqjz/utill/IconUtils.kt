package com.gp.cqjz.utill

import android.content.Context
import com.gp.ledger.R

object IconUtils {

    /**
     * The drawable named imgName, or the placeholder where there is none.
     */
    fun getIconRes(context: Context, imgName: String?): Int {
        val id = if (imgName.isNullOrEmpty()) 0 else context.resources.getIdentifier(imgName, "drawable", context.packageName)
        return if (id == 0) R.drawable.ic_type_default else id
    }
}
