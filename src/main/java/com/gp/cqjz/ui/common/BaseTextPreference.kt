package com.gp.cqjz.ui.common

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import androidx.preference.Preference

/**
 * A preference whose text is kept as a string and shown through the subclass's summary provider;
 * a click calls the subclass's onClick.
 */
abstract class BaseTextPreference : Preference {
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) :
        super(context, attrs, defStyleAttr, defStyleRes)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context) : super(context)

    init {
        setupSummaryProvider()
    }

    /**
     * A new text reaches the change listener first, and is kept only when it agrees.
     */
    var text: String? = null
        set(value) {
            if (callChangeListener(value)) {
                field = value
                persistString(value)
                notifyChanged()
            }
        }

    protected abstract fun setupSummaryProvider()

    override fun onGetDefaultValue(a: TypedArray, index: Int): Any? = a.getString(index)

    override fun onSetInitialValue(defaultValue: Any?) {
        text = getPersistedString(defaultValue as String?)
    }
}
