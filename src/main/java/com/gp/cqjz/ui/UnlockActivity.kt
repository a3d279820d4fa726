/*
 * Puts a fingerprint check in front of the app and returns RESULT_OK when the user is let through.
 * Each resume builds and starts a fresh identify session whose results go to UnlockCallback, and
 * pause and destroy cancel it.
 */
package com.gp.cqjz.ui

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.gp.ledger.App
import com.gp.ledger.AppConfig
import com.gp.ledger.R
import com.gp.cqjz.utill.StatusBarUtil
import com.gp.cqjz.utill.ToastUtil
import com.wei.android.lib.fingerprintidentify.FingerprintIdentify

class UnlockActivity : AppCompatActivity() {
    /**
     * It is reassigned on every onResume, so onPause and onDestroy cancel the most recent session.
     */
    private lateinit var mFingerprintIdentify: FingerprintIdentify

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_unlock)
        StatusBarUtil.setStatusBar(this)
    }

    override fun onResume() {
        super.onResume()
        mFingerprintIdentify =
            FingerprintIdentify(App.instance.applicationContext)
        mFingerprintIdentify.init()
        // Fingerprint not usable: drop the lock and let the user through
        if (!mFingerprintIdentify.isFingerprintEnable()) {
            setResult(RESULT_OK)
            // AppConfig.turnOffLock is called as well as letting this launch through, and then a
            // toast explains what happened.
            AppConfig.turnOffLock()
            ToastUtil.show(R.string.text_unlock_close_customer)
            finish()
            // Returning here keeps startIdentify from running on an activity that has already
            // finished.
            return
        }
        mFingerprintIdentify.startIdentify(UnlockCallback(this))
    }

    override fun onPause() {
        super.onPause()
        // onResume starts a new identify, so the one listening now stops here
        mFingerprintIdentify.cancelIdentify()
    }

    override fun onDestroy() {
        super.onDestroy()
        mFingerprintIdentify.cancelIdentify()
    }
}
