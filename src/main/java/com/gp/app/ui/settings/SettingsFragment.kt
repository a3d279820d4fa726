package com.gp.app.ui.settings

import androidx.preference.ListPreference
import androidx.preference.O000O0o
import com.gp.ledger.R

class SettingsFragment : O000O0o() {

    override fun O00000Oo(rootKey: String?) {
        O000000o(R.xml.preferences_settings, rootKey)

        // Every lookup is forced with !!, so any null result throws while the screen is built.
        val theme = O000000o("theme")!!
        theme.O000000o(ThemeChangeListener(this))

        val budgetText = O000000o("budget")!!
        budgetText.O000000o(WidgetUpdateListener(this))

        // The cast throws unless "symbol" is a ListPreference.
        val symbolText = O000000o("symbol")!! as ListPreference
        symbolText.O000000o(LockScreenListener(this))
        symbolText.setSummaryProvider(SymbolSummaryProvider(this, symbolText))

        val startDay = O000000o("monthStartDay")!!
        startDay.O000000o(MonthStartDayListener(this))

        val lockScreen = O000000o("lockScreen")!!
        lockScreen.O000000o(LockScreenSwitchListener(this))
    }

    companion object
}
