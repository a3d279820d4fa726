/*
 * Inflates the settings screen from XML and attaches a change listener to each keyed preference:
 * theme, budget, symbol, monthStartDay and lockScreen. The symbol list also gets its own summary
 * provider. When the screen registered as REQUEST_UNLOCK returns, onActivityResult resets the
 * lockScreen switch from the stored value and marks the app unlocked on success.
 */
package com.gp.app.ui.settings

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.SwitchPreferenceCompat
import com.gp.ledger.App
import com.gp.ledger.R

class SettingsFragment : PreferenceFragmentCompat() {

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.preferences_settings, rootKey)

        // Each lookup uses !!, so a key missing from the XML crashes the screen when it is built.
        val theme = findPreference<Preference>("theme")!!
        theme.setOnPreferenceChangeListener(ThemeChangeListener(this))

        val budgetText = findPreference<Preference>("budget")!!
        budgetText.setOnPreferenceChangeListener(WidgetUpdateListener(this))

        // The symbol preference must be a ListPreference in the XML, or this cast throws.
        val symbolText = findPreference<Preference>("symbol")!! as ListPreference
        symbolText.setOnPreferenceChangeListener(SymbolChangeListener(this))
        symbolText.setSummaryProvider(SymbolSummaryProvider(this, symbolText))

        val startDay = findPreference<Preference>("monthStartDay")!!
        startDay.setOnPreferenceChangeListener(MonthStartDayListener(this))

        val lockScreen = findPreference<Preference>("lockScreen")!!
        lockScreen.setOnPreferenceChangeListener(LockScreenSwitchListener(this))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The unlock screen turns the lock off where no fingerprint can be used: show the kept value.
        if (requestCode == REQUEST_UNLOCK) {
            // The switch takes the stored boolean, or false when nothing is stored, whatever the
            // result code was.
            findPreference<SwitchPreferenceCompat>("lockScreen")!!.isChecked = preferenceManager.sharedPreferences!!.getBoolean("lockScreen", false)
        }
        // The lock just switched on is passed for this run once a finger matched.
        if (requestCode == REQUEST_UNLOCK && resultCode == Activity.RESULT_OK) {
            App.instance.unlocked = true
        }
    }

    companion object {
        /**
         * onActivityResult matches only this request code. Any other code leaves both the switch
         * and the unlocked flag as they are.
         */
        const val REQUEST_UNLOCK = 1
    }
}
