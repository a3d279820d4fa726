/*
 * Stores a day of the month as text and edits it through a dialog that shows days 1 to 28 in a
 * grid. Each click rebuilds a fresh list of DayForList items, and that list is the single shared
 * state. DayViewBinder draws the items, and taps reach selectDay through DayItemClickListener,
 * which flips the isSelected flags in place. The positive button then reads the same flags to
 * write the chosen day back into text. DaySummaryProvider turns the stored text into either a
 * localized "day" label or an English ordinal.
 */
package com.gp.app.ui.settings

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.preference.Preference
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.customListAdapter
import com.afollestad.materialdialogs.list.getRecyclerView
import com.gp.ledger.R
import com.gp.cqjz.ui.common.BaseTextPreference
import com.gp.cqjz.utill.AppUtils
import me.drakeet.multitype.ItemViewBinder
import me.drakeet.multitype.MultiTypeAdapter

class DayOfMonthPreference : BaseTextPreference {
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
     * The dialog is created on the first click and reused afterwards, but its title, adapter,
     * buttons and grid are applied again on every click.
     */
    private var dialog: MaterialDialog? = null

    /**
     * Every DayOfMonthPreference shares one provider object, which is created lazily the first
     * time any of them sets up its summary.
     */
    override fun setupSummaryProvider() {
        if (DaySummaryProvider.instance == null) {
            DaySummaryProvider.instance = DaySummaryProvider()
        }
        setSummaryProvider(DaySummaryProvider.instance!!)
    }

    override fun onClick() {
        if (this.dialog == null) {
            this.dialog = MaterialDialog(context)
        }

        val adapter = MultiTypeAdapter().apply {
            register(DayForList::class.java, DayViewBinder())
        }
        val daySelectList = mutableListOf<DayForList>()
        // The item whose string equals the current text starts out selected. If text is empty or
        // outside 1..28, nothing starts selected.
        for (i in 1..28) {
            daySelectList.add(DayForList("$i", "$i" == text))
        }

        // selectDay changes these same objects and the positive button reads them, so the choice
        // lives only in this list.
        adapter.items = daySelectList

        dialog!!.apply {
            title(R.string.text_start_day_of_month)
            customListAdapter(adapter)
            negativeButton {
                // Nothing
            }
            positiveButton {
                // The first item flagged as selected wins. If the user tapped nothing and nothing
                // started selected, text is left unchanged.
                val items = adapter.items
                for (item in items) {
                    if (item is DayForList) {
                        if (item.isSelected) {
                            this@DayOfMonthPreference.text = item.day
                            break
                        }
                    }
                }
            }
        }.show()

        // The list switches to a 7-column grid, so the 28 days fill exactly four rows. The padding
        // values are in pixels.
        val recyclerView = dialog!!.getRecyclerView()
        recyclerView?.layoutManager = GridLayoutManager(context, 7)
        recyclerView?.clipToPadding = false
        recyclerView?.setPadding(40, 0, 20, 0)
    }

    /**
     * isSelected is a var because selections change the objects in place instead of replacing
     * them.
     */
    internal data class DayForList(val day: String, var isSelected: Boolean)

    internal class DayViewBinder : ItemViewBinder<DayForList, DayViewBinder.DayViewHolder>() {

        override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): DayViewHolder {
            val view = inflater.inflate(R.layout.layout_day, parent, false)
            return DayViewHolder(view)
        }

        /**
         * A new listener is attached on every bind. It holds the holder rather than a position, so
         * the position is read only when the tap happens.
         */
        override fun onBindViewHolder(holder: DayViewHolder, day: DayForList) {
            holder.dayText.text = day.day
            holder.dayText.isSelected = day.isSelected
            holder.dayText.setOnClickListener(DayItemClickListener(this, holder))
        }

        // Marks only the item at the given position as selected and refreshes the list.
        fun selectDay(position: Int) {
            // Example: tapping position 4 (day "5") sets that item's flag and clears all others,
            // and the full refresh moves the highlight. A position of -1 would clear every flag.
            val items = adapter.items
            items.forEachIndexed { index, data ->
                if (data is DayForList) {
                    data.isSelected = index == position
                }
            }
            adapter.notifyDataSetChanged()
        }

        class DayViewHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val dayText: TextView = itemView.findViewById(R.id.tv_day)
        }
    }

    /**
     * Builds the summary only from the preference's text, which is assumed to be a
     * DayOfMonthPreference.
     */
    internal class DaySummaryProvider : Preference.SummaryProvider<Preference> {
        override fun provideSummary(preference: Preference): CharSequence {
            val dayPreference = preference as DayOfMonthPreference
            // Empty or null text shows the "not set" string.
            return if (TextUtils.isEmpty(dayPreference.text)) {
                dayPreference.context.getString(R.string.text_no_setting)
            } else {
                // In Chinese the day-word resource is appended, e.g. "15" followed by that string.
                if (AppUtils.isChinese()) {
                    dayPreference.text + dayPreference.context.getString(R.string.text_day)
                } else {
                    // English ordinal suffix
                    if ("1" == dayPreference.text || "21" == dayPreference.text) {
                        dayPreference.text + "st"
                    } else if ("2" == dayPreference.text || "22" == dayPreference.text) {
                        dayPreference.text + "nd"
                    } else if ("3" == dayPreference.text || "23" == dayPreference.text) {
                        dayPreference.text + "rd"
                    } else {
                        // This branch covers 4 to 20 and 24 to 28, including 11, 12 and 13, so
                        // "12" becomes "12th" while "22" becomes "22nd".
                        dayPreference.text + "th"
                    }
                }
            }
        }

        companion object {
            /**
             * This holds the single provider that all day preferences share.
             */
            var instance: DaySummaryProvider? = null
        }
    }
}
