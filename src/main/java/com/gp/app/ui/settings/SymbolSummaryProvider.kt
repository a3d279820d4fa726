/*
 * Gives the symbol list preference its summary, which is the chosen value or the "no setting"
 * text.
 */
package com.gp.app.ui.settings

import android.text.TextUtils
import androidx.preference.ListPreference
import androidx.preference.Preference
import com.gp.ledger.R

internal class SymbolSummaryProvider(private val fragment: SettingsFragment, private val symbol: ListPreference) :
    Preference.SummaryProvider<ListPreference> {
    /**
     * TextUtils.isEmpty counts both a null and an empty value as not set.
     */
    override fun provideSummary(preference: ListPreference): CharSequence =
        if (TextUtils.isEmpty(symbol.value)) fragment.getString(R.string.text_no_setting) else symbol.value
}
