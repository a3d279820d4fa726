/*
 * Drives the app's shared UI pieces under Robolectric, with a lazily built AboutActivity as their
 * host. The keyboard test presses keys on the amount dialog and reads its input field after each
 * step. The picker test lays out a RecyclerView by hand to check how PickerLayoutManager sizes
 * itself, scales and fades rows, and reports the snapped item. The remaining tests check that the
 * input dialog's OK button follows the field, that file names sort without regard to case, the
 * market and view intents or toast from AppUtils, and the Chinese checks under locale qualifiers.
 */
package com.gp.ledger

import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.afollestad.materialdialogs.files.FileNameComparator
import com.afollestad.materialdialogs.input.getInputField
import com.afollestad.materialdialogs.input.input
import com.gp.cqjz.ui.about.AboutActivity
import com.gp.cqjz.utill.AppUtils
import com.gp.cqjz.view.KeyboardDialog
import com.gp.cqjz.view.PickerLayoutManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class CommonUiTest {
    /**
     * Built on first use and then reused within that test; JUnit makes a new instance for every
     * test, so no activity carries over from one test to the next.
     */
    private val activity by lazy { Robolectric.buildActivity(AboutActivity::class.java).setup().get() }

    @Test
    fun keyboardTypesAMoneyAmountAndConfirmHandsItOn() {
        var confirmed: String? = null
        // Starts with empty text; the lambda receives the text on confirm. With true as the third
        // argument the negate key works, while with false, as checked at the end, it is hidden.
        val dialog = KeyboardDialog(activity, "", true) { confirmed = it }
        dialog.show()
        // Reads the field again on each call, so every assertion sees the text after the latest
        // presses.
        val text = { dialog.findViewById<TextView>(R.id.editInput)!!.text.toString() }
        // Clicks the given keys in order, as taps would.
        fun press(vararg keys: Int) = keys.forEach { dialog.findViewById<View>(it)!!.performClick() }
        press(R.id.key0, R.id.key1, R.id.keyDot, R.id.key2, R.id.keyDot, R.id.key5, R.id.key9)
        // The leading zero goes, a second point and a third decimal are refused.
        assertEquals("1.25", text())
        // Backspace drops only the last character.
        press(R.id.keyBackspace)
        assertEquals("1.2", text())
        // Negate toggles a leading minus, and a second press gives back the positive text.
        press(R.id.keyNegate)
        assertEquals("-1.2", text())
        press(R.id.keyNegate)
        assertEquals("1.2", text())
        // A long press on backspace clears the whole field rather than one character.
        dialog.findViewById<View>(R.id.keyBackspace)!!.performLongClick()
        assertEquals("", text())
        // From an empty field, negate and then a bare point still yield -0.5: the minus holds on
        // empty text and a zero is put before a leading point.
        press(R.id.keyNegate, R.id.keyDot, R.id.key5)
        assertEquals("-0.5", text())
        // Confirm hands the text as shown to the callback and closes the dialog.
        press(R.id.keyConfirm)
        assertEquals("-0.5", confirmed)
        assertFalse(dialog.isShowing)
        // Starting text 7 with false as the third argument: the negate key is GONE, and show() is
        // called so the views are inflated before the lookup.
        assertEquals(View.GONE, KeyboardDialog(activity, "7", false) {}.apply { show() }.findViewById<View>(R.id.keyNegate)!!.visibility)
    }

    @Test
    fun pickerScalesItemsByDistanceAndReportsTheSnappedOne() {
        val recyclerView = RecyclerView(activity)
        // The manager is given the RecyclerView itself as well as a context.
        val manager = PickerLayoutManager(activity, recyclerView)
        recyclerView.layoutManager = manager
        // Ten rows, each a fixed 100 by 40 with no content, because only the sizes matter for
        // scaling and snapping.
        recyclerView.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                object : RecyclerView.ViewHolder(TextView(parent.context).apply {
                    layoutParams = RecyclerView.LayoutParams(100, 40)
                }) {}

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}

            override fun getItemCount() = 10
        }
        activity.setContentView(recyclerView)
        // The AT_MOST height leaves the height to the layout manager, so the 120 checked next is
        // its own choice of three 40 px rows.
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST))
        // Three items show: the first in the middle slot, the padding above it.
        assertEquals(120, recyclerView.measuredHeight)
        recyclerView.layout(0, 0, 100, 120)
        // The first item sits in the middle slot, so it keeps full scale.
        assertEquals(1.0f, recyclerView.getChildAt(0).scaleX, 0.001f)
        // The next item, one row from the centre, is scaled to 0.6, and its alpha drops to the
        // same 0.6.
        assertEquals(0.6f, recyclerView.getChildAt(1).scaleY, 0.001f)
        assertEquals(0.6f, recyclerView.getChildAt(1).alpha, 0.001f)
        var selected = -1
        manager.setOnItemSelectedListener(object : PickerLayoutManager.OnItemSelectedListener {
            override fun onItemSelected(view: View?, position: Int) {
                selected = position
            }
        })
        // 45 px is a little more than one 40 px row, so position 1 ends nearest the centre;
        // passing the idle state directly is what makes the manager report the snapped item.
        recyclerView.scrollBy(0, 45)
        manager.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE)
        assertEquals(1, selected)
    }

    @Test
    fun inputDialogKeepsOkDisabledWhileEmpty() {
        var entered: CharSequence? = null
        // input() without allowEmpty keeps the positive button disabled while the field is empty;
        // the callback gets the field's text.
        val dialog = MaterialDialog(activity).input(callback = { _, text -> entered = text })
        dialog.show()
        assertFalse(dialog.getActionButton(WhichButton.POSITIVE).isEnabled)
        dialog.getInputField()!!.setText("bus")
        assertTrue(dialog.getActionButton(WhichButton.POSITIVE).isEnabled)
        // The callback runs on the positive click with the text from the field.
        dialog.getActionButton(WhichButton.POSITIVE).performClick()
        assertEquals("bus", entered.toString())
    }

    @Test
    fun filesAreOrderedByNameIgnoringCase() {
        // Plain string order would put uppercase B first, because it sorts before lowercase
        // letters; the comparator gives a, B, c instead.
        assertEquals(listOf("a", "B", "c"), listOf(File("c"), File("a"), File("B")).sortedWith(FileNameComparator()).map { it.name })
    }

    @Test
    fun appUtilsOpenTheStoreOrToastAndOpenTheUrl() {
        // With activity checks off, which is Robolectric's default, the market intent is recorded
        // even though nothing installed handles it.
        AppUtils.openMarket(activity)
        assertEquals(Uri.parse("market://details?id=com.gp.ledger"), shadowOf(activity).nextStartedActivity.data)
        // With checks on, a start that no activity resolves fails, and openMarket shows the
        // not-installed toast instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        AppUtils.openMarket(activity)
        assertEquals(activity.getString(R.string.toast_not_install_market), ShadowToast.getTextOfLatestToast())
        // Checks go back off, so the custom tab shows up as a recorded plain ACTION_VIEW intent
        // carrying the URL as data.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false)
        AppUtils.openCustomTab(activity, "https://example.org/")
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW to Uri.parse("https://example.org/"), intent.action to intent.data)
        // Under the test's default locale the app does not count as Chinese.
        assertFalse(AppUtils.isChinese())
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    fun simplifiedChineseIsChinese() {
        // The zh-rCN qualifier sets a simplified Chinese locale, so both checks hold.
        assertTrue(AppUtils.isSimplifiedChinese() && AppUtils.isChinese())
    }

    @Test
    @Config(qualifiers = "zh-rTW")
    fun traditionalChineseIsChineseButNotSimplified() {
        // zh-rTW counts as Chinese but not as simplified.
        assertTrue(AppUtils.isChinese() && !AppUtils.isSimplifiedChinese())
    }
}
