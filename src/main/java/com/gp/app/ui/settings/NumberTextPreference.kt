/*
 * Stores a number as text and edits it with a KeyboardDialog whose callback writes the entered
 * string back into text. NumberSummaryProvider shows a "not set" string when the text is empty and
 * otherwise passes the text through MoneyFormatter.format.
 */
package com.gp.app.ui.settings

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import androidx.preference.Preference
import com.gp.ledger.R
import com.gp.cqjz.ui.common.BaseTextPreference
import com.gp.cqjz.utill.MoneyFormatter
import com.gp.cqjz.view.KeyboardDialog

class NumberTextPreference : BaseTextPreference {
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    )

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context) : super(context)

    /**
     * The dialog is built once, on the first click. Later clicks show the same instance.
     */
    private var pickerView: KeyboardDialog? = null

    /**
     * All number preferences share one lazily created summary provider.
     */
    override fun setupSummaryProvider() {
        if (NumberSummaryProvider.instance == null) {
            NumberSummaryProvider.instance = NumberSummaryProvider()
        }
        setSummaryProvider(NumberSummaryProvider.instance!!)
    }

    override fun onClick() {
        if (pickerView == null) {
            // The current text is handed over only when the dialog is built. Later clicks pass no
            // new value.
            pickerView = KeyboardDialog(context, text, false) {
                text = it
            }
        }
        pickerView!!.show()
    }

    internal class NumberSummaryProvider : Preference.SummaryProvider<Preference> {
        override fun provideSummary(preference: Preference): CharSequence {
            val numberPreference = preference as NumberTextPreference
            // Empty or null text gives the "not set" string instead of being formatted.
            return if (TextUtils.isEmpty(numberPreference.text)) {
                numberPreference.context.getString(R.string.text_no_setting)
            } else {
                MoneyFormatter.format(numberPreference.text)
            }
        }

        companion object {
            var instance: NumberSummaryProvider? = null
        }
    }

}
