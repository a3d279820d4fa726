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
    private val dao get() = ledger
    private val day = 24 * 3600_000L

    private fun run(write: Completable) = io { write.blockingAwait() }

    private fun assets(name: String, money: String) = newAssets(name, money)

    private fun type(kind: Int, name: String) = newType(kind, name)

    private fun record(money: String, type: RecordType, assets: Assets?, time: Long = System.currentTimeMillis(), remark: String? = null) =
        Record(BigDecimal(money), remark, Date(time), Date(), type.id, assets?.id)

    private fun seeded() = waitFor("default types") { io { dao.database.recordTypeDao().count2() } > 0 }

    @Test
    fun defaultTypesArePutInOnTheFirstStart() {
        seeded()
        assertEquals(listOf("Food", "Transport", "Shopping"), io { dao.getTypeItemsByKind(RecordType.EXPENSE) }.map { it.name })
        assertEquals("ic_type_salary", io { dao.getTypeItemsByKind(RecordType.INCOME) }[0].imgName)
    }

    @Test
    fun expenseLowersItsAssetsAndIncomeWithoutAssetsStandsAlone() {
        val cash = assets("Cash", "100")
        val food = type(RecordType.EXPENSE, "Lunch")
        run(dao.insertRecord(food, cash, record("30.25", food, cash, remark = "noodles")))
        assertEquals("69.75", balance(cash))
        // The type remembers the assets last used with it.
        assertEquals(cash.id, io { dao.database.recordTypeDao().findType(RecordType.EXPENSE, "Lunch")!!.assetsId })
        val salary = type(RecordType.INCOME, "Pay")
        run(dao.insertRecord(salary, null, record("50", salary, null)))
        assertEquals("69.75", balance(cash))
        val list = dao.getAllRecordsForList().await()
        assertEquals(listOf("Pay", "Lunch"), list.map { it.typeName })
        assertEquals(listOf(null, "Cash"), list.map { it.assetsName })
        assertEquals(listOf("noodles"), dao.getAllLabels().await().map { it.name })
    }

    @Test
    fun editUndoesTheOldEffectAndAppliesTheNewOne() {
        val cash = assets("Cash", "100")
        val bank = assets("Bank", "100")
        val food = type(RecordType.EXPENSE, "Lunch")
        val pay = type(RecordType.INCOME, "Pay")
        val saved = record("30", food, cash)
        run(dao.insertRecord(food, cash, saved))
        saved.id = dao.getAllRecordsForList().await()[0].id
        // Same kind, other assets: 30 back to cash, 50 off bank.
        saved.money = BigDecimal("50")
        saved.assetsId = bank.id
        run(dao.insertRecordWithAssets(BigDecimal("30"), RecordType.EXPENSE, RecordType.EXPENSE, cash, bank, saved, food))
        assertEquals("100.00", balance(cash))
        assertEquals("50.00", balance(bank))
        // Expense to income on the same assets object: the 50 comes back and the 20 is added.
        saved.money = BigDecimal("20")
        saved.recordTypeId = pay.id
        run(dao.insertRecordWithAssets(BigDecimal("50"), RecordType.EXPENSE, RecordType.INCOME, bank, bank, saved, pay))
        assertEquals("120.00", balance(bank))
        // Income taken off its assets, then put on other assets.
        saved.assetsId = null
        run(dao.insertRecordWithAssets(BigDecimal("20"), RecordType.INCOME, RecordType.INCOME, bank, null, saved, pay))
        assertEquals("100.00", balance(bank))
        saved.assetsId = cash.id
        saved.recordTypeId = food.id
        run(dao.insertRecordWithAssets(BigDecimal("20"), RecordType.INCOME, RecordType.EXPENSE, null, cash, saved, food))
        assertEquals("80.00", balance(cash))
        assertEquals(RecordType.EXPENSE, dao.getRecordsForListByAsset(cash.id!!).await().single().type)
    }

    @Test
    fun transferMovesMoneyAndItsEditMovesItBack() {
        val cash = assets("Cash", "100")
        val bank = assets("Bank", "20")
        val transfer = AssetsTransferRecord().apply {
            money = BigDecimal("30")
            time = Date()
            assetsIdFrom = cash.id!!
            assetsIdTo = bank.id!!
        }
        run(dao.transferAssets(cash, bank, transfer))
        assertEquals("70.00", balance(cash))
        assertEquals("50.00", balance(bank))
        val shown = dao.getTransferRecordsWithAssets(bank.id!!).await().single()
        assertEquals("Cash" to "Bank", shown.assetsNameFrom to shown.assetsNameTo)
        assertEquals(listOf("-30.00"), dao.getTransferRecordsBetween(Date(0), Date(Long.MAX_VALUE), cash.id!!).await().map { it.money.toPlainString() })
        // The edit turns it round: 10 from bank to cash, each assets given as other objects.
        transfer.money = BigDecimal("10")
        transfer.assetsIdFrom = bank.id!!
        transfer.assetsIdTo = cash.id!!
        val newOut = io { dao.database.assetsDao().findById(bank.id!!)!! }
        val newIn = io { dao.database.assetsDao().findById(cash.id!!)!! }
        run(dao.insertTransferWithAssets(BigDecimal("30"), cash, bank, newOut, newIn, transfer))
        assertEquals("110.00", balance(cash))
        assertEquals("10.00", balance(bank))
        run(dao.deleteTransfer(transfer))
        assertEquals("100.00", balance(cash))
        assertEquals("20.00", balance(bank))
        assertTrue(dao.getTransferRecordsWithAssets(bank.id!!).await().isEmpty())
    }

    @Test
    fun typeNamesAreUniqueAndADeletedTypeIsRevived() {
        val lunch = type(RecordType.EXPENSE, "Lunch")
        val dinner = type(RecordType.EXPENSE, "Dinner")
        val error = runCatching { run(dao.addAssetType(RecordType.EXPENSE, "Lunch", "x")) }.exceptionOrNull()
        assertEquals("The type Lunch already exists", error?.cause?.message)
        // Renaming onto a live name is refused too.
        val renamed = io { dao.database.recordTypeDao().findType(RecordType.EXPENSE, "Dinner")!! }.apply { name = "Lunch" }
        assertTrue(runCatching { run(dao.mergeTypes(dinner, renamed)) }.isFailure)
        // Renaming onto a deleted name revives that type, which takes over the records.
        val cash = assets("Cash", "100")
        run(dao.insertRecord(dinner, cash, record("5", dinner, cash)))
        run(dao.deleteType(lunch))
        assertEquals(listOf("Dinner"), io { dao.getTypeItemsByKind(RecordType.EXPENSE) }.map { it.name }.filter { it != "Food" && it != "Transport" && it != "Shopping" })
        run(dao.mergeTypes(dinner, renamed))
        assertNull(io { dao.database.recordTypeDao().findType(RecordType.EXPENSE, "Dinner") })
        val revived = io { dao.database.recordTypeDao().findType(RecordType.EXPENSE, "Lunch")!! }
        assertEquals(RecordType.STATE_NORMAL, revived.state)
        assertEquals(listOf(revived.id), io { dao.database.recordDao().getRecordsByTypeId(revived.id) }.map { it.recordTypeId })
        // addAssetType brings a deleted type back as well.
        run(dao.deleteType(revived))
        run(dao.addAssetType(RecordType.EXPENSE, "Lunch", "ic_new"))
        assertEquals("ic_new", io { dao.database.recordTypeDao().findType(RecordType.EXPENSE, "Lunch")!!.imgName })
    }

    @Test
    fun rankingsFollowTheListAndDeletedAssetsLeaveIt() {
        val a = assets("A", "1")
        val b = assets("B", "2")
        val c = assets("C", "3")
        seeded()
        run(dao.sortAssets(mutableListOf(c, a, b)))
        assertEquals(listOf("C", "A", "B"), dao.getAllAssets().await().map { it.name })
        val types = dao.getRecordTypes(RecordType.INCOME).await().reversed().toMutableList()
        run(dao.sortRecordTypes(types))
        assertEquals(types.map { it.name }, dao.getRecordTypes(RecordType.INCOME).await().map { it.name })
        run(dao.deleteAssets(listOf(a)))
        assertEquals(listOf("C", "B"), io { dao.getAllAssetSummaries() }.map { it.name })
        assertEquals(2L, io { dao.getAssetCount() })
        assertEquals("5.00", dao.getSummary().await()!!.sumMoney.toPlainString())
    }

    @Test
    fun deletingARecordGivesItsAmountBack() {
        val cash = assets("Cash", "100")
        val food = type(RecordType.EXPENSE, "Lunch")
        val pay = type(RecordType.INCOME, "Pay")
        run(dao.insertRecord(food, cash, record("30", food, cash)))
        run(dao.insertRecord(pay, cash, record("10", pay, cash)))
        val (income, expense) = dao.getRecordsForListByAsset(cash.id!!).await()
        run(dao.deleteRecord(expense))
        assertEquals("110.00", balance(cash))
        run(dao.deleteRecord(income))
        assertEquals("100.00", balance(cash))
        assertTrue(dao.getAllRecordsForList().await().isEmpty())
    }

    @Test
    fun listsAndSumsKeepToTheirDates() {
        val cash = assets("Cash", "0")
        val food = type(RecordType.EXPENSE, "Lunch")
        val pay = type(RecordType.INCOME, "Pay")
        val now = System.currentTimeMillis()
        run(dao.insertRecord(food, cash, record("1.10", food, cash, now - 10 * day)))
        run(dao.insertRecord(food, cash, record("2.20", food, cash, now - day)))
        run(dao.insertRecord(pay, null, record("3.30", pay, null, now - day / 2)))
        val start = Date(now - 2 * day)
        val end = Date(now)
        assertEquals(listOf("2.20"), dao.getRecordsForListBetween(start, end, RecordType.EXPENSE).await().map { it.money.toPlainString() })
        assertEquals(mapOf(RecordType.EXPENSE to "2.20", RecordType.INCOME to "3.30"),
            dao.getEntriesBetween(start, end).await().associate { it.type to it.sumMoney.toPlainString() })
        assertEquals("3.30", io { dao.getAllBalanceSnapshots() }.single { it.type == RecordType.EXPENSE }.sumMoney.toPlainString())
        assertEquals(listOf("Lunch"), dao.getEntriesByTypeBetween(Date(0), end, RecordType.EXPENSE).await().map { it.typeName })
        assertEquals(2, dao.getBalanceChangesBetween(start, end).await().size)
        // A page holds limit rows after offset; only records with assets for the "ByAsset" list.
        assertEquals(listOf("2.20"), dao.getRecordsForListPaged(Date(0), end, 1, 1).await().map { it.money.toPlainString() })
        assertEquals(listOf("2.20", "1.10"), dao.getRecordsForListPagedByAsset(Date(0), end, 5, 0).await().map { it.money.toPlainString() })
        // A label kept twice stays one label.
        io { dao.database.labelDao().insertAll(Label("bus"), Label("bus")) }
        assertEquals(listOf("bus"), dao.getAllLabels().await().map { it.name })
    }
}
