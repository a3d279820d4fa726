/*
 * A two-tab screen for one assets. The title is its name, and both list fragments get its id from
 * the extras that start puts in.
 */
package com.gp.cqjz.ui.assets.detail

import android.content.Context
import android.content.Intent
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.gp.cqjz.database.entity.Assets
import com.gp.cqjz.ui.common.AbsTwoTabActivity
import com.gp.ledger.R

/**
 * One assets: its records on the left page, its transfers on the right.
 */
class AssetsDetailActivity : AbsTwoTabActivity() {

    override fun initTitle(titleView: TextView) {
        titleView.text = intent.getStringExtra(KEY_NAME)
    }

    override fun getTabTitles() = arrayListOf(getString(R.string.text_records), getString(R.string.text_transfer))

    override fun getFragments(): ArrayList<Fragment> {
        // An absent id extra reads as 0, and both fragments get the same id.
        val id = intent.getIntExtra(KEY_ID, 0)
        return arrayListOf(OrderListFragment.newInstance(id), TransferListFragment.newInstance(id))
    }

    companion object {
        private const val KEY_ID = "KEY_ID"
        private const val KEY_NAME = "KEY_NAME"

        fun start(context: Context, assets: Assets) {
            // Puts the id and name that initTitle and getFragments read back.
            context.startActivity(
                Intent(context, AssetsDetailActivity::class.java).putExtra(KEY_ID, assets.id).putExtra(KEY_NAME, assets.name)
            )
        }
    }
}
