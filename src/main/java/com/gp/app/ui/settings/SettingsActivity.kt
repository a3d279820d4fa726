/*
 * Shows the settings screen. initViews sets the title and makes the toolbar the action bar with an
 * up arrow, and initData then puts SettingsFragment into its container.
 */
package com.gp.app.ui.settings

import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.gp.cqjz.ui.common.BaseActivity
import com.gp.ledger.R

/**
 * Hosts SettingsFragment under the app's toolbar.
 */
class SettingsActivity : BaseActivity() {

    override fun getLayoutId() = R.layout.activity_settings

    override fun initViews() {
        findViewById<TextView>(R.id.tvTitle).setText(R.string.text_settings)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbarLayout))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)
    }

    override fun initData() {
        // The null check keeps a fragment the manager restored from being replaced by a second
        // one, and commitNow adds the fragment before initData returns.
        if (supportFragmentManager.findFragmentById(R.id.settingsContainer) == null) {
            supportFragmentManager.beginTransaction().replace(R.id.settingsContainer, SettingsFragment()).commitNow()
        }
    }
}
