/*
 * Fills in the app's version name, read from the package manager, and wires the close button to
 * AboutCloseListener.
 */
package com.gp.cqjz.ui.about

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.gp.ledger.R

/**
 * The app's name and version, and a close button.
 */
class AboutActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)
        // Flags 0 asks only for the basic info of the app's own package.
        val version = packageManager.getPackageInfo(packageName, 0).versionName
        findViewById<TextView>(R.id.tvVersion).text = getString(R.string.text_version, version)
        findViewById<TextView>(R.id.btnClose).setOnClickListener(AboutCloseListener(this))
    }
}
