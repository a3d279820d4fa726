package com.gp.app.ui.settings

import androidx.preference.Preference
import com.gp.cqjz.widget.WidgetProvider

internal class LockScreenListener(private val fragment:SettingsFragment) : Preference.O00000Oo {
    override fun O000000o(newValue: Any?): Boolean {
        // Same widget refresh as WidgetUpdateListener; here it runs when "symbol" changes.
        WidgetProvider.update(fragment.O0000o0()!!)
        return true
    }
}
