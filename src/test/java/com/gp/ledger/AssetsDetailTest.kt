/*
 * Opens AssetsDetailActivity on a Cash assets and checks its two pages, its row clicks and its
 * long-press deletes. Before each test Cash starts at 100 and Bank at 0, a 30 expense with the
 * remark noodles is booked on Cash, and 20 is moved from Cash to Bank, so the asserted balances
 * imply Cash holds 50 and Bank 20 when the screen opens. The activity is built from the intent
 * that AssetsDetailActivity.start fires from a throwaway AboutActivity. row waits for the first
 * row of a page's list, and confirmDelete long-presses a row and accepts the dialog.
 */
package com.gp.ledger

import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.gp.cqjz.database.entity.AssetsTransferRecord
import com.gp.cqjz.database.entity.Record
import com.gp.cqjz.database.entity.RecordType
import com.gp.cqjz.ui.about.AboutActivity
import com.gp.cqjz.ui.add.AddRecordActivity
import com.gp.cqjz.ui.assets.detail.AssetsDetailActivity
import com.gp.cqjz.ui.assets.detail.OrderListFragment
import com.gp.cqjz.ui.assets.detail.TransferListFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.math.BigDecimal
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class AssetsDetailTest {
    /**
     * Each assets is created on first use inside open, Cash before Bank.
     */
    private val cash by lazy { newAssets("Cash", "100") }
    private val bank by lazy { newAssets("Bank", "0") }
    private lateinit var activity: AssetsDetailActivity

    @Before
    fun open() {
        val food = newType(RecordType.EXPENSE, "Lunch")
        io {
            ledger.insertRecord(food, cash, Record(BigDecimal("30"), "noodles", Date(), Date(), food.id, cash.id)).blockingAwait()
            ledger.transferAssets(cash, bank, AssetsTransferRecord().apply {
                money = BigDecimal("20")
                time = Date()
                assetsIdFrom = cash.id!!
                assetsIdTo = bank.id!!
            }).blockingAwait()
        }
        val caller = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        // Cash is read back after the writes so the intent carries its current row.
        AssetsDetailActivity.start(caller, io { ledger.database.assetsDao().findById(cash.id!!)!! })
        activity = Robolectric.buildActivity(AssetsDetailActivity::class.java, shadowOf(caller).nextStartedActivity).setup().get()
    }

    private fun row(page: Class<*>): View {
        val fragment = activity.supportFragmentManager.fragments.first { page.isInstance(it) }
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // The list may be empty at first, so the wait comes before child 0 is read.
        waitFor("row") { list.childCount > 0 }
        return list.getChildAt(0)
    }

    private fun confirmDelete(row: View) {
        // The long press raises a MaterialDialog, and its positive button confirms the delete.
        row.performLongClick()
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(WhichButton.POSITIVE).performClick()
    }

    @Test
    fun opensOnTheRecordsPageAndTheTransfersAreOneTapAway() {
        assertEquals("Cash", activity.findViewById<TextView>(R.id.tvTitle).text.toString())
        val pager = activity.findViewById<ViewPager>(R.id.viewPager)
        assertEquals(0, pager.currentItem)
        assertEquals("noodles", row(OrderListFragment::class.java).findViewById<TextView>(R.id.tvRemark).text.toString())
        // rbRight switches the pager to the transfers page.
        activity.findViewById<RadioButton>(R.id.rbRight).performClick()
        assertEquals(1, pager.currentItem)
        assertEquals("Bank", row(TransferListFragment::class.java).findViewById<TextView>(R.id.tvTo).text.toString())
    }

    @Test
    fun recordRowOpensTheRecordAndALongPressDeletesIt() {
        val record = row(OrderListFragment::class.java)
        record.performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(AddRecordActivity::class.java.name, intent.component!!.className)
        // The record travels as a serializable extra under KEY_RECORD.
        assertTrue(intent.getSerializableExtra("KEY_RECORD") != null)
        confirmDelete(record)
        // Deleting the 30 expense gives it back to Cash: 50 + 30 = 80.00.
        waitFor("record deleted") { balance(cash) == "80.00" }
        assertTrue(ledger.getRecordsForListByAsset(cash.id!!).await().isEmpty())
    }

    @Test
    fun transferRowOpensTheTransferAndALongPressDeletesIt() {
        val transfer = row(TransferListFragment::class.java)
        transfer.performClick()
        assertTrue(shadowOf(activity).nextStartedActivity.getSerializableExtra("KEY_TRANSFER") != null)
        confirmDelete(transfer)
        // Deleting the 20 transfer returns it: Cash 50 + 20 = 70.00 and Bank 20 − 20 = 0.00.
        waitFor("transfer deleted") { balance(cash) == "70.00" && balance(bank) == "0.00" }
    }

    @Test
    fun aDeleteThatFailsIsToasted() {
        val record = row(OrderListFragment::class.java)
        // Without the Record table the delete throws, which the screen reports with a toast.
        io { ledger.database.openHelper.writableDatabase.execSQL("DROP TABLE Record") }
        confirmDelete(record)
        waitFor("toast") { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.toast_record_delete_fail) }
    }

    @Test
    fun rowsRefuseWhileTheLockIsNotPassed() {
        // With lockScreen on and no lock passed, both taps and long presses only show a toast.
        PreferenceManager.getDefaultSharedPreferences(App.instance).edit().putBoolean("lockScreen", true).commit()
        for (row in listOf(row(OrderListFragment::class.java), row(TransferListFragment::class.java))) {
            row.performClick()
            assertEquals(activity.getString(R.string.toast_lock_record), ShadowToast.getTextOfLatestToast())
            // Cleared so that the long-press check cannot pass on the toast left by the tap.
            ShadowToast.reset()
            row.performLongClick()
            assertEquals(activity.getString(R.string.toast_lock_record), ShadowToast.getTextOfLatestToast())
        }
        // No click got through to start another screen.
        assertNull(shadowOf(activity).nextStartedActivity)
    }
}
