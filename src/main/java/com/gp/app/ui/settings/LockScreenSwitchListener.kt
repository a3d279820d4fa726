package com.gp.app.ui.settings

import android.content.Intent
import androidx.preference.Preference
import com.gp.cqjz.ui.UnlockActivity

/**
 * Switching the lock on opens the unlock screen at once, so a fingerprint is tried.
 */
internal class LockScreenSwitchListener(private val fragment: SettingsFragment) : Preference.OnPreferenceChangeListener {
    override fun onPreferenceChange(preference: Preference?, newValue: Any?): Boolean {
        if (newValue == true) {
            fragment.startActivityForResult(Intent(fragment.context, UnlockActivity::class.java), SettingsFragment.REQUEST_UNLOCK)
        }
        return true
    }
}
