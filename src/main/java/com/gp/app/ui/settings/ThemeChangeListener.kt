/*
 * Passes the new theme value, which must be a String, to AppConfig and finishes the hosting
 * activity if one is present, then accepts the change.
 */
package com.gp.app.ui.settings

import androidx.preference.Preference
import com.gp.ledger.AppConfig

internal class ThemeChangeListener(private val fragment: SettingsFragment) : Preference.OnPreferenceChangeListener {
    override fun onPreferenceChange(preference: Preference?, newValue: Any?): Boolean {
        AppConfig.setTheme(newValue as String)
        fragment.activity?.finish()
        return true
    }
}
