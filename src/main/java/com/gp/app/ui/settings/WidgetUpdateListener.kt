package com.gp.app.ui.settings

import androidx.preference.Preference
import com.gp.cqjz.widget.WidgetProvider

internal class WidgetUpdateListener(private val fragment: SettingsFragment) : Preference.O00000Oo {
    override fun O000000o(newValue: Any?): Boolean {
        // Refreshes widgets on every change; !! throws if the call returns null.
        WidgetProvider.update(fragment.O0000o0()!!)
        return true
    }
}
