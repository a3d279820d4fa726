/*
 * Stand-in for com.wei.android.lib:fingerprintidentify, which no registry here serves. It holds only
 * what UnlockActivity and UnlockCallback call, and does that work over the platform's
 * FingerprintManager (under Robolectric, its shadow is the sensor).
 */
package com.wei.android.lib.fingerprintidentify

import android.content.Context
import android.hardware.fingerprint.FingerprintManager
import android.os.CancellationSignal

@Suppress("DEPRECATION")
class FingerprintIdentify(private val context: Context) {

    private var manager: FingerprintManager? = null

    private var cancellation: CancellationSignal? = null

    fun init() {
        manager = context.getSystemService(FingerprintManager::class.java)
    }

    /**
     * True when the device has a sensor and a fingerprint is enrolled.
     */
    fun isFingerprintEnable(): Boolean = manager?.let { it.isHardwareDetected && it.hasEnrolledFingerprints() } == true

    /**
     * Listens for a finger; after MAX_TRIES fingers that don't match, identifying stops as failed.
     */
    fun startIdentify(listener: IdentifyListener) {
        val signal = CancellationSignal()
        cancellation = signal
        var triesLeft = MAX_TRIES
        manager!!.authenticate(null, signal, 0, object : FingerprintManager.AuthenticationCallback() {
            override fun onAuthenticationSucceeded(result: FingerprintManager.AuthenticationResult?) {
                listener.onSuccess()
            }

            override fun onAuthenticationFailed() {
                triesLeft--
                if (triesLeft > 0) {
                    listener.onMismatch(triesLeft)
                } else {
                    signal.cancel()
                    listener.onFailed()
                }
            }

            override fun onAuthenticationError(errorCode: Int, errString: CharSequence?) {
                when (errorCode) {
                    FingerprintManager.FINGERPRINT_ERROR_CANCELED -> Unit
                    FingerprintManager.FINGERPRINT_ERROR_LOCKOUT,
                    FingerprintManager.FINGERPRINT_ERROR_LOCKOUT_PERMANENT -> listener.onDeviceLocked()
                    else -> listener.onFailed()
                }
            }
        }, null)
    }

    fun cancelIdentify() {
        cancellation?.cancel()
    }

    interface IdentifyListener {
        fun onSuccess()

        /**
         * A finger that does not match; count is the tries left.
         */
        fun onMismatch(count: Int)

        fun onFailed()

        fun onDeviceLocked()
    }

    companion object {
        const val MAX_TRIES = 3
    }
}
