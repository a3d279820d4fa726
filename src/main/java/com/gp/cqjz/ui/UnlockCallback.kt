/*
 * Routes fingerprint results to UnlockActivity. A match returns RESULT_OK and closes it, while a
 * mismatch, a failure or a locked device only rewrites the tvTip text.
 */
package com.gp.cqjz.ui

import android.app.Activity
import android.widget.TextView
import com.gp.ledger.R
import com.wei.android.lib.fingerprintidentify.FingerprintIdentify

class UnlockCallback internal constructor(private val unlockActivity: UnlockActivity) :
    FingerprintIdentify.IdentifyListener {
    override fun onSuccess() {
        unlockActivity.setResult(Activity.RESULT_OK)
        unlockActivity.finish()
    }

    override fun onMismatch(count: Int) {
        unlockActivity.findViewById<TextView>(R.id.tvTip).text =
            unlockActivity.getString(R.string.text_unlock_notMatch, count)
    }

    override fun onFailed() {
        unlockActivity.findViewById<TextView>(R.id.tvTip).text =
            unlockActivity.getString(R.string.text_unlock_failed)
    }

    override fun onDeviceLocked() {
        unlockActivity.findViewById<TextView>(R.id.tvTip).text =
            unlockActivity.getString(R.string.text_unlock_failed_device_locked)
    }
}
