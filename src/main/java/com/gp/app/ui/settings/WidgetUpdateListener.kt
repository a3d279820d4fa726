/*
 * Refreshes the widget through WidgetProvider.update whenever the attached preference changes, and
 * always returns true so the new value is kept.
 */
package com.gp.app.ui.settings

import androidx.preference.Preference
import com.gp.cqjz.widget.WidgetProvider

internal class WidgetUpdateListener(private val fragment: SettingsFragment) : Preference.OnPreferenceChangeListener {
    override fun onPreferenceChange(preference: Preference?, newValue: Any?): Boolean {
        WidgetProvider.update(fragment.context!!)
        return true
    }
}
