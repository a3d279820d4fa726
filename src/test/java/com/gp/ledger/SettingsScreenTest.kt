/*
 * Drives the settings screen through its preferences: theme, a budget typed on the amount
 * keyboard, the currency symbol, the month start day picked from a grid dialog, and the screen
 * lock with its fingerprint unlock screen. open builds the activity and finds the settings
 * fragment in its container. widget places a ledger widget through Robolectric's AppWidgetManager
 * shadow and returns its view, so budget and symbol changes can be watched as they arrive. The
 * lock tests fake the fingerprint sensor through its shadow and read the results, toasts and
 * started intents that Robolectric records.
 */
package com.gp.ledger

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.hardware.fingerprint.FingerprintManager
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import androidx.preference.Preference
import androidx.preference.PreferenceManager
import androidx.preference.SwitchPreferenceCompat
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.afollestad.materialdialogs.list.getRecyclerView
import com.gp.app.ui.settings.DayOfMonthPreference
import com.gp.app.ui.settings.SettingsActivity
import com.gp.app.ui.settings.SettingsFragment
import com.gp.cqjz.ui.UnlockActivity
import com.gp.cqjz.ui.UnlockCallback
import com.gp.cqjz.widget.WidgetProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowFingerprintManager
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SettingsScreenTest {
    /**
     * A getter, so each use fetches the default preferences again.
     */
    private val prefs get() = PreferenceManager.getDefaultSharedPreferences(App.instance)

    /**
     * setup() takes the activity through resume, so the fragment is already in settingsContainer
     * when it is looked up.
     */
    private fun open(): Pair<SettingsActivity, SettingsFragment> {
        val activity = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        return activity to activity.supportFragmentManager.findFragmentById(R.id.settingsContainer) as SettingsFragment
    }

    /**
     * Returns the view of a freshly created widget.
     */
    private fun widget(): View {
        val manager = shadowOf(AppWidgetManager.getInstance(App.instance))
        return manager.getViewFor(manager.createWidget(WidgetProvider::class.java, R.layout.widget_ledger))
    }

    @Test
    fun themeIsAppliedAndTheScreenFinished() {
        val (activity, fragment) = open()
        // true means the listener accepted the value; dark maps to night mode YES and the screen
        // is finished.
        assertTrue(fragment.findPreference<Preference>("theme")!!.callChangeListener("dark"))
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
        assertTrue(activity.isFinishing)
    }

    @Test
    fun budgetTypedOnTheKeyboardIsShownAndReachesTheWidget() {
        // The widget exists before the budget is set, so its text has to update afterwards.
        val view = widget()
        val (_, fragment) = open()
        val budget = fragment.findPreference<Preference>("budget")!!
        // With no budget saved, the summary reads Not set.
        assertEquals("Not set", budget.summary)
        budget.performClick()
        val keyboard = ShadowDialog.getLatestDialog()
        // The keyboard opened for the budget has no negate key.
        assertEquals(View.GONE, keyboard.findViewById<View>(R.id.keyNegate).visibility)
        listOf(R.id.key1, R.id.key2, R.id.key3, R.id.key4, R.id.keyConfirm).forEach { keyboard.findViewById<View>(it).performClick() }
        // 1234 is shown with a thousands separator and two decimals.
        assertEquals("1,234.00", budget.summary)
        waitFor("widget budget") { view.findViewById<TextView>(R.id.tvWidgetBudget).text == "Budget left ¥1,234.00" }
    }

    @Test
    fun symbolIsTheSummaryAndReachesTheWidget() {
        val view = widget()
        val (_, fragment) = open()
        val symbol = fragment.findPreference<androidx.preference.ListPreference>("symbol")!!
        assertEquals("Not set", symbol.summary)
        // The value is set by hand because callChangeListener only asks the listener and does not
        // store anything.
        symbol.value = "€"
        assertTrue(symbol.callChangeListener("€"))
        assertEquals("€", symbol.summary)
        waitFor("widget symbol") { view.findViewById<TextView>(R.id.tvWidgetExpense).text == "Expense €0.00" }
    }

    @Test
    fun startDayIsPickedFromTheGridAndShownAsAnOrdinal() {
        val (_, fragment) = open()
        val startDay = fragment.findPreference<DayOfMonthPreference>("monthStartDay")!!
        assertEquals("1st", startDay.summary)
        startDay.performClick()
        val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
        val grid = dialog.getRecyclerView()
        // Measures and lays out the grid at a fixed size, so that view holders exist to be found;
        // it runs again after a click to pick up the new selection.
        val lay = {
            grid.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
            grid.layout(0, 0, 700, 800)
        }
        lay()
        // The grid offers days 1 to 28.
        assertEquals(28, grid.adapter!!.itemCount)
        // Day n sits at adapter position n - 1.
        val day = { n: Int -> (grid.findViewHolderForAdapterPosition(n - 1) as RecyclerView.ViewHolder).itemView.findViewById<TextView>(R.id.tv_day) }
        assertTrue(day(1).isSelected)
        day(22).performClick()
        lay()
        assertTrue(day(22).isSelected && !day(1).isSelected)
        // The pick is stored on the positive click, as a string.
        dialog.getActionButton(WhichButton.POSITIVE).performClick()
        assertEquals("22", prefs.getString("monthStartDay", null))
        // Each text sets a new summary. The suffix is st, nd, rd or th, with 12 taking th although
        // it ends in 2, and 22 taking nd.
        val shown = listOf("1", "2", "3", "12", "22").map { startDay.text = it; startDay.summary }
        assertEquals(listOf("1st", "2nd", "3rd", "12th", "22nd"), shown)
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    fun startDayInChineseIsShownWithDay() {
        val startDay = open().second.findPreference<DayOfMonthPreference>("monthStartDay")!!
        startDay.text = "12"
        // In simplified Chinese the number is followed by 日 rather than an ordinal suffix.
        assertEquals("12日", startDay.summary)
    }

    @Test
    fun switchingTheLockOnOpensTheUnlockScreen() {
        val (activity, fragment) = open()
        // A click turns the switch on and starts the unlock screen.
        fragment.findPreference<Preference>("lockScreen")!!.performClick()
        assertTrue(prefs.getBoolean("lockScreen", false))
        assertEquals(UnlockActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun withoutAUsableFingerprintTheLockIsTurnedOff() {
        val (settings, fragment) = open()
        val lockScreen = fragment.findPreference<SwitchPreferenceCompat>("lockScreen")!!
        // Nothing is set on the fingerprint shadow here, unlike the next test.
        lockScreen.performClick()
        val unlock = shadowOf(settings).nextStartedActivity
        // Without a usable fingerprint, the unlock screen turns the preference off itself, shows a
        // toast saying why, returns OK and finishes.
        val activity = Robolectric.buildActivity(UnlockActivity::class.java, unlock).setup().get()
        assertFalse(prefs.getBoolean("lockScreen", true))
        assertEquals(activity.getString(R.string.text_unlock_close_customer), ShadowToast.getTextOfLatestToast())
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertTrue(activity.isFinishing)
        // Delivering that result lets the settings screen uncheck the switch it shows.
        shadowOf(settings).receiveResult(unlock, Activity.RESULT_OK, null)
        assertFalse(lockScreen.isChecked)
    }

    @Test
    fun unlockScreenAnswersFingers() {
        val sensor = Shadow.extract<ShadowFingerprintManager>(App.instance.getSystemService(FingerprintManager::class.java))
        sensor.setIsHardwareDetected(true)
        sensor.setDefaultFingerprints(1)
        val activity = Robolectric.buildActivity(UnlockActivity::class.java).setup().get()
        val tip = activity.findViewById<TextView>(R.id.tvTip)
        // After one failure 2 tries remain, so three failures in all use them up and show the
        // failed text.
        sensor.authenticationFails()
        assertEquals("Fingerprint not recognised, 2 tries left", tip.text.toString())
        sensor.authenticationFails()
        sensor.authenticationFails()
        assertEquals(activity.getString(R.string.text_unlock_failed), tip.text.toString())
        // A device-locked report shows its own tip and leaves the screen open.
        UnlockCallback(activity).onDeviceLocked()
        assertEquals(activity.getString(R.string.text_unlock_failed_device_locked), tip.text.toString())
        assertFalse(activity.isFinishing)
        // A newly built unlock screen answers a success with OK and finishes.
        val next = Robolectric.buildActivity(UnlockActivity::class.java).setup().get()
        sensor.authenticationSucceeds()
        assertEquals(Activity.RESULT_OK, shadowOf(next).resultCode)
        assertTrue(next.isFinishing)
    }
}
