package com.gp.app.ui.settings

import androidx.preference.Preference
import com.gp.cqjz.widget.WidgetProvider

/**
 * A new month start day moves the widget's range.
 */
internal class MonthStartDayListener(private val fragment: SettingsFragment) : Preference.OnPreferenceChangeListener {
    override fun onPreferenceChange(preference: Preference?, newValue: Any?): Boolean {
        WidgetProvider.update(fragment.context!!)
        return true
    }
}
