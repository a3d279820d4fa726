package com.gp.app.ui.settings

import androidx.preference.Preference
import com.gp.ledger.AppConfig

internal class ThemeChangeListener(private val fragment: SettingsFragment) : Preference.O00000Oo {
    override fun O000000o(newValue: Any?): Boolean {
        // The cast throws if the new value is not a String.
        AppConfig.setTheme(newValue as String)
        fragment.O0000o0o()?.finish()
        return true
    }
}
