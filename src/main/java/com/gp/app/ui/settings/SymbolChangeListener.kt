/*
 * Refreshes the widget through WidgetProvider.update when the symbol preference changes, and needs
 * the fragment attached because of context!!.
 */
package com.gp.app.ui.settings

import androidx.preference.Preference
import com.gp.cqjz.widget.WidgetProvider

internal class SymbolChangeListener(private val fragment:SettingsFragment) : Preference.OnPreferenceChangeListener {
    override fun onPreferenceChange(preference: Preference?, newValue: Any?): Boolean {
        WidgetProvider.update(fragment.context!!)
        return true
    }
}
