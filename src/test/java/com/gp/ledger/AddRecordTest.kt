/*
 * Drives AddRecordActivity under Robolectric the way a user would, then checks the stored records
 * and asset balances through ledger. open builds the activity from an intent, a plain one by
 * default, and waits until the expense type page shows a current item. started produces the intent
 * that the screen's own start method builds, using a throwaway caller. click, type and chooseType
 * press the real views, and save waits until the activity is finishing, so assertions after it see
 * the saved result.
 */
package com.gp.ledger

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import com.gp.cqjz.database.entity.AssetsTransferRecord
import com.gp.cqjz.database.entity.Label
import com.gp.cqjz.database.entity.Record
import com.gp.cqjz.database.entity.RecordType
import com.gp.cqjz.ui.add.AddRecordActivity
import com.gp.cqjz.ui.add.option.OptionFragment
import com.gp.cqjz.ui.add.recordtype.RecordTypeFragment
import com.gp.cqjz.ui.add.recordtype.TypePageView
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.math.BigDecimal
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class AddRecordTest {
    private val app get() = RuntimeEnvironment.getApplication()

    private fun open(intent: Intent = Intent(app, AddRecordActivity::class.java)): AddRecordActivity {
        val activity = Robolectric.buildActivity(AddRecordActivity::class.java, intent).setup().get()
        waitFor("types") { typePage(activity, RecordType.EXPENSE).currentItem != null }
        return activity
    }

    /**
     * The intent the screen is started with when start is called as its callers call it.
     */
    private fun started(start: (android.content.Context) -> Unit): Intent {
        // AboutActivity serves only as a Context. Its shadow records the intent that start fires,
        // and nextStartedActivity hands that intent to open.
        val caller = Robolectric.buildActivity(com.gp.cqjz.ui.about.AboutActivity::class.java).setup().get()
        start(caller)
        return shadowOf(caller).nextStartedActivity
    }

    private fun typePage(activity: AddRecordActivity, kind: Int) =
        activity.supportFragmentManager.fragments.filterIsInstance<RecordTypeFragment>()[kind].requireView()
            .findViewById<TypePageView>(R.id.typePage)

    private fun option(activity: AddRecordActivity) = activity.supportFragmentManager.fragments.filterIsInstance<OptionFragment>().single()

    private fun click(activity: AddRecordActivity, vararg ids: Int) = ids.forEach { activity.findViewById<View>(it).performClick() }

    private fun type(activity: AddRecordActivity, amount: String) {
        // The long press on backspace comes first so the typed digits replace the amount already
        // shown, which the edit test relies on after 30.00 is loaded. Each character maps to a key
        // view by resource name, so "12.5" presses key1, key2, keyDot and key5.
        activity.findViewById<View>(R.id.keyBackspace).performLongClick()
        for (key in amount) {
            click(activity, if (key == '.') R.id.keyDot else activity.resources.getIdentifier("key$key", "id", activity.packageName))
        }
    }

    private fun save(activity: AddRecordActivity) {
        click(activity, R.id.keyConfirm)
        waitFor("saved") { activity.isFinishing }
    }

    private fun chooseType(activity: AddRecordActivity, kind: Int, name: String) {
        val list = typePage(activity, kind).findViewById<ViewGroup>(R.id.rvType)
        // Only the list's current child views are searched, so the wait covers types that appear
        // after the page is shown.
        waitFor("type $name") { (0 until list.childCount).any { list.getChildAt(it).findViewById<TextView>(R.id.tvTypeName).text == name } }
        (0 until list.childCount).map { list.getChildAt(it) }.first { it.findViewById<TextView>(R.id.tvTypeName).text == name }.performClick()
    }

    @Test
    fun newExpenseLowersTheChosenAssets() {
        val cash = newAssets("Cash", "100")
        val activity = open()
        click(activity, R.id.tvAssets)
        waitFor("assets list") { org.robolectric.shadows.ShadowDialog.getLatestDialog()?.isShowing == true }
        chooseFromList(0)
        assertEquals("Cash", activity.findViewById<TextView>(R.id.tvAssets).text.toString())
        type(activity, "12.5")
        save(activity)
        // No type was chosen, so the record takes the current type of the expense page, expected
        // to be Food. 100 − 12.5 leaves 87.50.
        assertEquals("87.50", balance(cash))
        assertEquals(listOf("Food"), ledger.getRecordsForListByAsset(cash.id!!).await().map { it.typeName })
    }

    @Test
    fun newIncomeWithoutAssetsIsKeptAlone() {
        val cash = newAssets("Cash", "100")
        val activity = open()
        click(activity, R.id.rbIncome)
        chooseType(activity, RecordType.INCOME, "Bonus")
        type(activity, "40")
        save(activity)
        // No assets was picked, so Cash keeps 100.00 and the record's assetsId stays null.
        assertEquals("100.00", balance(cash))
        val saved = ledger.getAllRecordsForList().await().single()
        assertEquals(Triple("Bonus", RecordType.INCOME, null), Triple(saved.typeName, saved.type, saved.assetsId))
    }

    @Test
    fun emptyAmountIsRefused() {
        val activity = open()
        click(activity, R.id.keyConfirm)
        assertEquals(activity.getString(R.string.toast_input_money), ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)
    }

    @Test
    fun editMovesAmountTypeAndAssets() {
        val cash = newAssets("Cash", "100")
        val bank = newAssets("Bank", "100")
        val food = newType(RecordType.EXPENSE, "Lunch")
        // Books a 30 expense on Cash, which the edit below moves.
        io { ledger.insertRecord(food, cash, Record(BigDecimal("30"), null, Date(), Date(), food.id, cash.id)).blockingAwait() }
        val record = ledger.getAllRecordsForList().await().single()
        val activity = open(started { AddRecordActivity.start(it, false, record, null, false, record.type) })
        waitFor("old assets") { option(activity).initialAssets != null }
        assertEquals("30.00", activity.findViewById<EditText>(R.id.editInput).text.toString())
        click(activity, R.id.rbIncome)
        chooseType(activity, RecordType.INCOME, "Salary")
        click(activity, R.id.tvAssets)
        waitFor("assets list") { org.robolectric.shadows.ShadowDialog.getLatestDialog()?.isShowing == true }
        // Index 1 is Bank, the second assets created.
        chooseFromList(1)
        type(activity, "45")
        save(activity)
        // Editing undoes the old expense on Cash, which goes back to 100.00, and books the 45
        // income on Bank: 100 + 45 = 145.00.
        assertEquals("100.00", balance(cash))
        assertEquals("145.00", balance(bank))
        val edited = ledger.getAllRecordsForList().await().single()
        assertEquals(Triple("Salary", "45.00", bank.id), Triple(edited.typeName, edited.money.toPlainString(), edited.assetsId))
    }

    @Test
    fun transferIsMadeAndChangedFromItsRow() {
        val cash = newAssets("Cash", "100")
        val bank = newAssets("Bank", "0")
        val activity = open(started { AddRecordActivity.start(it, true, null, null, false, AddRecordActivity.KIND_TRANSFER) })
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.transferAssets).visibility)
        // The click is repeated inside the wait until a dialog shows.
        waitFor("assets") { activity.findViewById<View>(R.id.tvOutAssets).performClick(); org.robolectric.shadows.ShadowDialog.getLatestDialog()?.isShowing == true }
        chooseFromList(0)
        click(activity, R.id.tvInAssets)
        chooseFromList(1)
        type(activity, "25")
        save(activity)
        // Moving 25 from Cash to Bank gives 100 − 25 = 75 and 0 + 25 = 25.
        assertEquals("75.00" to "25.00", balance(cash) to balance(bank))
        val transfer = ledger.getTransferRecordsWithAssets(cash.id!!).await().single()
        // As TransferRecordClickListener opens it.
        val edit = open(started { AddRecordActivity.start(it, false, null, transfer, true, 6) })
        waitFor("transfer assets") { edit.findViewById<TextView>(R.id.tvOutAssets).text == "Cash" }
        // A transfer that is opened for editing cannot be switched to an expense.
        assertFalse(edit.findViewById<View>(R.id.rbExpense).isEnabled)
        type(edit, "10")
        save(edit)
        // The edited transfer replaces the old 25 rather than adding to it: 100 − 10 = 90 and 0 +
        // 10 = 10.
        assertEquals("90.00" to "10.00", balance(cash) to balance(bank))
    }

    @Test
    fun typesPageWithTheIndicatorWhenMoreThanOnePageFills() {
        val activity = open()
        val indicator = typePage(activity, RecordType.EXPENSE).findViewById<ViewGroup>(R.id.indicator)
        // Before the extra types, one page holds every type, so the indicator is hidden. Eight
        // more types fill a second page and the indicator shows one child per page.
        assertEquals(View.INVISIBLE, indicator.visibility)
        for (i in 1..8) {
            newType(RecordType.EXPENSE, "Type $i")
        }
        waitFor("indicator") { indicator.visibility == View.VISIBLE }
        assertEquals(2, indicator.childCount)
    }

    @Test
    fun datePickerSetsTheDateAndAChosenLabelFillsTheRemark() {
        io { ledger.database.labelDao().insert(Label("bus")) }
        val activity = open()
        click(activity, R.id.tvDate)
        waitFor("picker") { activity.supportFragmentManager.findFragmentByTag("date") != null }
        val picker = activity.supportFragmentManager.findFragmentByTag("date") as DatePickerDialog
        // DatePickerDialog counts months from 0, so 0 is January and the label reads 2024-01-15.
        picker.onDateSetListener.onDateSet(picker, 2024, 0, 15)
        assertEquals("2024-01-15", activity.findViewById<TextView>(R.id.tvDate).text.toString())
        click(activity, R.id.tvLabel)
        waitFor("labels") { shadowOf(app).latestPopupWindow?.isShowing == true }
        // The popup's content is either the ListView itself or a group that holds it as its first
        // child.
        val menu = shadowOf(app).latestPopupWindow.contentView.let { it as? ListView ?: (it as ViewGroup).getChildAt(0) as ListView }
        menu.performItemClick(menu, 0, 0)
        assertEquals("bus", activity.findViewById<EditText>(R.id.edtRemark).text.toString())
        // Once a label is picked, the labels LiveData is either gone or has no observers left.
        assertNull(option(activity).getLabelsLiveData()?.takeIf { it.hasObservers() })
    }
}
