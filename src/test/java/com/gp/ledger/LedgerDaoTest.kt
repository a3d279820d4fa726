/*
 * Exercises the ledger's data layer under Robolectric. It covers the default types, records that
 * move their assets' balances, edits and deletes that undo those moves, transfers between assets,
 * unique type names and the revival of deleted ones, stored orderings, and lists and sums bounded
 * by date. Writes come back as RxJava Completables and go through run, which blocks until each one
 * ends. Reads are either awaited or wrapped in io. Tests make their data with newAssets and
 * newType and compare balances as two-decimal strings.
 */
package com.gp.ledger

import com.gp.cqjz.database.entity.Assets
import com.gp.cqjz.database.entity.AssetsTransferRecord
import com.gp.cqjz.database.entity.Label
import com.gp.cqjz.database.entity.Record
import com.gp.cqjz.database.entity.RecordType
import io.reactivex.Completable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.math.BigDecimal
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class LedgerDaoTest {
    /**
     * Milliseconds in one day, used to place records a number of days before now.
     */
    private val day = 24 * 3600_000L

    /**
     * Blocks until the write completes, so the next assertion sees its effect; an error from the
     * write surfaces here as a thrown exception.
     */
    private fun run(write: Completable) = io { write.blockingAwait() }

    /**
     * A null assets leaves the record without an assets id; the second date passed is always the
     * current time.
     */
    private fun record(money: String, type: RecordType, assets: Assets?, time: Long = System.currentTimeMillis(), remark: String? = null) =
        Record(BigDecimal(money), remark, Date(time), Date(), type.id, assets?.id)

    /**
     * The default types are checked only after the type table holds at least one row.
     */
    private fun seeded() = waitFor("default types") { io { ledger.database.recordTypeDao().count() } > 0 }

    @Test
    fun defaultTypesArePutInOnTheFirstStart() {
        seeded()
        // The expense defaults come in this order, and the first income type's image name is
        // ic_type_salary.
        assertEquals(listOf("Food", "Transport", "Shopping"), io { ledger.getTypeItemsByKind(RecordType.EXPENSE) }.map { it.name })
        assertEquals("ic_type_salary", io { ledger.getTypeItemsByKind(RecordType.INCOME) }[0].imgName)
    }

    @Test
    fun expenseLowersItsAssetsAndIncomeWithoutAssetsStandsAlone() {
        val cash = newAssets("Cash", "100")
        val food = newType(RecordType.EXPENSE, "Lunch")
        // A 30.25 expense against 100 leaves 69.75; its remark also becomes a label, as the last
        // check shows.
        run(ledger.insertRecord(food, cash, record("30.25", food, cash, remark = "noodles")))
        assertEquals("69.75", balance(cash))
        // The type remembers the assets last used with it.
        assertEquals(cash.id, io { ledger.database.recordTypeDao().findType(RecordType.EXPENSE, "Lunch")!!.assetsId })
        val salary = newType(RecordType.INCOME, "Pay")
        // An income with null assets changes no balance, so cash stays at 69.75.
        run(ledger.insertRecord(salary, null, record("50", salary, null)))
        assertEquals("69.75", balance(cash))
        val list = ledger.getAllRecordsForList().await()
        // The list puts the later record first, and the income has no assets name.
        assertEquals(listOf("Pay", "Lunch"), list.map { it.typeName })
        assertEquals(listOf(null, "Cash"), list.map { it.assetsName })
        assertEquals(listOf("noodles"), ledger.getAllLabels().await().map { it.name })
    }

    @Test
    fun editUndoesTheOldEffectAndAppliesTheNewOne() {
        val cash = newAssets("Cash", "100")
        val bank = newAssets("Bank", "100")
        val food = newType(RecordType.EXPENSE, "Lunch")
        val pay = newType(RecordType.INCOME, "Pay")
        val saved = record("30", food, cash)
        run(ledger.insertRecord(food, cash, saved))
        // Taking the stored id makes the following calls edit this row instead of adding another.
        saved.id = ledger.getAllRecordsForList().await()[0].id
        // Same kind, other assets: 30 back to cash, 50 off bank.
        saved.money = BigDecimal("50")
        saved.assetsId = bank.id
        // Arguments, in order: old amount, old kind, new kind, old assets, new assets, the changed
        // record, and its new type.
        run(ledger.insertRecordWithAssets(BigDecimal("30"), RecordType.EXPENSE, RecordType.EXPENSE, cash, bank, saved, food))
        assertEquals("100.00", balance(cash))
        assertEquals("50.00", balance(bank))
        // Expense to income on the same assets object: the 50 comes back and the 20 is added.
        saved.money = BigDecimal("20")
        saved.recordTypeId = pay.id
        // Here bank is passed as both the old and the new assets, and both the undo and the new
        // amount still land on it.
        run(ledger.insertRecordWithAssets(BigDecimal("50"), RecordType.EXPENSE, RecordType.INCOME, bank, bank, saved, pay))
        assertEquals("120.00", balance(bank))
        // Income taken off its assets, then put on other assets.
        saved.assetsId = null
        // With null new assets only the undo happens: 120 - 20 = 100.
        run(ledger.insertRecordWithAssets(BigDecimal("20"), RecordType.INCOME, RecordType.INCOME, bank, null, saved, pay))
        assertEquals("100.00", balance(bank))
        saved.assetsId = cash.id
        saved.recordTypeId = food.id
        // With null old assets there is nothing to undo, so only the new expense comes off cash:
        // 100 - 20 = 80.
        run(ledger.insertRecordWithAssets(BigDecimal("20"), RecordType.INCOME, RecordType.EXPENSE, null, cash, saved, food))
        assertEquals("80.00", balance(cash))
        // The edited record now appears under cash as an expense.
        assertEquals(RecordType.EXPENSE, ledger.getRecordsForListByAsset(cash.id!!).await().single().type)
    }

    @Test
    fun transferMovesMoneyAndItsEditMovesItBack() {
        val cash = newAssets("Cash", "100")
        val bank = newAssets("Bank", "20")
        val transfer = AssetsTransferRecord().apply {
            money = BigDecimal("30")
            time = Date()
            assetsIdFrom = cash.id!!
            assetsIdTo = bank.id!!
        }
        // 30 moves from 100 to 20, giving 70 and 50.
        run(ledger.transferAssets(cash, bank, transfer))
        assertEquals("70.00", balance(cash))
        assertEquals("50.00", balance(bank))
        // The transfer is listed for bank, the receiving side, with both assets names filled in.
        val shown = ledger.getTransferRecordsWithAssets(bank.id!!).await().single()
        assertEquals("Cash" to "Bank", shown.assetsNameFrom to shown.assetsNameTo)
        // On the sending side the amount is listed as negative.
        assertEquals(listOf("-30.00"), ledger.getTransferRecordsBetween(Date(0), Date(Long.MAX_VALUE), cash.id!!).await().map { it.money.toPlainString() })
        // The edit turns it round: 10 from bank to cash, each assets given as other objects.
        transfer.money = BigDecimal("10")
        transfer.assetsIdFrom = bank.id!!
        transfer.assetsIdTo = cash.id!!
        val newOut = io { ledger.database.assetsDao().findById(bank.id!!)!! }
        val newIn = io { ledger.database.assetsDao().findById(cash.id!!)!! }
        // The old amount and old from/to come first. Undoing them puts cash back to 100 and bank
        // to 20, and then 10 from bank to cash gives 110 and 10.
        run(ledger.insertTransferWithAssets(BigDecimal("30"), cash, bank, newOut, newIn, transfer))
        assertEquals("110.00", balance(cash))
        assertEquals("10.00", balance(bank))
        // Deleting undoes the 10, back to 100 and 20, and the transfer leaves bank's list.
        run(ledger.deleteTransfer(transfer))
        assertEquals("100.00", balance(cash))
        assertEquals("20.00", balance(bank))
        assertTrue(ledger.getTransferRecordsWithAssets(bank.id!!).await().isEmpty())
    }

    @Test
    fun typeNamesAreUniqueAndADeletedTypeIsRevived() {
        val lunch = newType(RecordType.EXPENSE, "Lunch")
        val dinner = newType(RecordType.EXPENSE, "Dinner")
        // Adding a name that is still live fails, and the message is carried on the cause of the
        // thrown error.
        val error = runCatching { run(ledger.addAssetType(RecordType.EXPENSE, "Lunch", "x")) }.exceptionOrNull()
        assertEquals("The type Lunch already exists", error?.cause?.message)
        // Renaming onto a live name is refused too.
        val renamed = io { ledger.database.recordTypeDao().findType(RecordType.EXPENSE, "Dinner")!! }.apply { name = "Lunch" }
        // The merge is refused while Lunch is still live.
        assertTrue(runCatching { run(ledger.mergeTypes(dinner, renamed)) }.isFailure)
        // Renaming onto a deleted name revives that type, which takes over the records.
        val cash = newAssets("Cash", "100")
        // Dinner gets a record, so the later merge has something to move.
        run(ledger.insertRecord(dinner, cash, record("5", dinner, cash)))
        run(ledger.deleteType(lunch))
        // The deleted Lunch drops out of the listed types; the default names are filtered out to
        // leave only this test's own.
        assertEquals(listOf("Dinner"), io { ledger.getTypeItemsByKind(RecordType.EXPENSE) }.map { it.name }.filter { it != "Food" && it != "Transport" && it != "Shopping" })
        // With Lunch now deleted, renaming Dinner onto it removes Dinner, brings Lunch back as
        // normal, and moves Dinner's record to Lunch.
        run(ledger.mergeTypes(dinner, renamed))
        assertNull(io { ledger.database.recordTypeDao().findType(RecordType.EXPENSE, "Dinner") })
        val revived = io { ledger.database.recordTypeDao().findType(RecordType.EXPENSE, "Lunch")!! }
        assertEquals(RecordType.STATE_NORMAL, revived.state)
        assertEquals(listOf(revived.id), io { ledger.database.recordDao().getRecordsByTypeId(revived.id) }.map { it.recordTypeId })
        // addAssetType brings a deleted type back as well.
        run(ledger.deleteType(revived))
        // Adding the name of a deleted type brings it back and takes the new image name.
        run(ledger.addAssetType(RecordType.EXPENSE, "Lunch", "ic_new"))
        assertEquals("ic_new", io { ledger.database.recordTypeDao().findType(RecordType.EXPENSE, "Lunch")!!.imgName })
    }

    @Test
    fun rankingsFollowTheListAndDeletedAssetsLeaveIt() {
        val a = newAssets("A", "1")
        val b = newAssets("B", "2")
        val c = newAssets("C", "3")
        seeded()
        // The order of the passed list becomes the stored order.
        run(ledger.sortAssets(mutableListOf(c, a, b)))
        assertEquals(listOf("C", "A", "B"), ledger.getAllAssets().await().map { it.name })
        // Income types saved in reversed order must read back in that reversed order.
        val types = ledger.getRecordTypes(RecordType.INCOME).await().reversed().toMutableList()
        run(ledger.sortRecordTypes(types))
        assertEquals(types.map { it.name }, ledger.getRecordTypes(RecordType.INCOME).await().map { it.name })
        // After A is deleted the summaries show C and B, the count is 2, and the total is 2 + 3 =
        // 5, leaving out A's 1.
        run(ledger.deleteAssets(listOf(a)))
        assertEquals(listOf("C", "B"), io { ledger.getAllAssetSummaries() }.map { it.name })
        assertEquals(2L, io { ledger.getAssetCount() })
        assertEquals("5.00", ledger.getSummary().await()!!.sumMoney.toPlainString())
    }

    @Test
    fun deletingARecordGivesItsAmountBack() {
        val cash = newAssets("Cash", "100")
        val food = newType(RecordType.EXPENSE, "Lunch")
        val pay = newType(RecordType.INCOME, "Pay")
        run(ledger.insertRecord(food, cash, record("30", food, cash)))
        run(ledger.insertRecord(pay, cash, record("10", pay, cash)))
        // The destructuring relies on newest-first order: the income was inserted later, so it
        // comes first.
        val (income, expense) = ledger.getRecordsForListByAsset(cash.id!!).await()
        // Cash stood at 100 - 30 + 10 = 80; undoing the expense gives 80 + 30 = 110.
        run(ledger.deleteRecord(expense))
        assertEquals("110.00", balance(cash))
        // Undoing the income gives 110 - 10 = 100, and no records remain.
        run(ledger.deleteRecord(income))
        assertEquals("100.00", balance(cash))
        assertTrue(ledger.getAllRecordsForList().await().isEmpty())
    }

    @Test
    fun listsAndSumsKeepToTheirDates() {
        val cash = newAssets("Cash", "0")
        val food = newType(RecordType.EXPENSE, "Lunch")
        val pay = newType(RecordType.INCOME, "Pay")
        val now = System.currentTimeMillis()
        run(ledger.insertRecord(food, cash, record("1.10", food, cash, now - 10 * day)))
        run(ledger.insertRecord(food, cash, record("2.20", food, cash, now - day)))
        run(ledger.insertRecord(pay, null, record("3.30", pay, null, now - day / 2)))
        val start = Date(now - 2 * day)
        val end = Date(now)
        // Only the 2.20 expense falls within the last two days; the 1.10 expense is ten days back.
        assertEquals(listOf("2.20"), ledger.getRecordsForListBetween(start, end, RecordType.EXPENSE).await().map { it.money.toPlainString() })
        // Sums per kind within the range: expense 2.20 and income 3.30.
        assertEquals(mapOf(RecordType.EXPENSE to "2.20", RecordType.INCOME to "3.30"),
            ledger.getEntriesBetween(start, end).await().associate { it.type to it.sumMoney.toPlainString() })
        // The expense snapshot covers all dates: 1.10 + 2.20 = 3.30.
        assertEquals("3.30", io { ledger.getAllBalanceSnapshots() }.single { it.type == RecordType.EXPENSE }.sumMoney.toPlainString())
        // From the epoch, both Lunch records group into a single type entry.
        assertEquals(listOf("Lunch"), ledger.getEntriesByTypeBetween(Date(0), end, RecordType.EXPENSE).await().map { it.typeName })
        // Two changes fall within range: the 2.20 expense and the 3.30 income.
        assertEquals(2, ledger.getBalanceChangesBetween(start, end).await().size)
        // A page holds limit rows after offset; only records with assets for the "ByAsset" list.
        assertEquals(listOf("2.20"), ledger.getRecordsForListPaged(Date(0), end, 1, 1).await().map { it.money.toPlainString() })
        assertEquals(listOf("2.20", "1.10"), ledger.getRecordsForListPagedByAsset(Date(0), end, 5, 0).await().map { it.money.toPlainString() })
        // A label kept twice stays one label.
        io { ledger.database.labelDao().insertAll(Label("bus"), Label("bus")) }
        assertEquals(listOf("bus"), ledger.getAllLabels().await().map { it.name })
    }
}
