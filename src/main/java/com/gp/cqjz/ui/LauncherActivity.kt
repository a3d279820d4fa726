/*
 * Sends each launch straight on to HomeActivity without showing a screen.
 */
package com.gp.cqjz.ui

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.gp.cqjz.ui.home.HomeActivity

class LauncherActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        startActivity(Intent(this, HomeActivity::class.java))
        // Finishing keeps this activity off the back stack.
        finish()
    }

}
