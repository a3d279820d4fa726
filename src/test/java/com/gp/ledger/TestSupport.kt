package com.gp.ledger

import android.os.Looper
import com.afollestad.materialdialogs.list.getListAdapter
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.Executors

/**
 * Room refuses the main thread, which is the test's thread under Robolectric.
 */
fun <T> io(block: () -> T): T = Executors.newSingleThreadExecutor().submit(block).get()

/**
 * Runs the main looper until the condition holds (background writes and LiveData take a moment).
 */
fun waitFor(message: String = "condition", condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (true) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20))
        if (condition()) return
        check(System.currentTimeMillis() < end) { "timed out waiting for $message" }
        Thread.sleep(10)
    }
}

/**
 * The LiveData's next value, observed from the main thread.
 */
fun <T> androidx.lifecycle.LiveData<T>.await(): T {
    var got = false
    var result: T? = null
    val observer = androidx.lifecycle.Observer<T> { got = true; result = it }
    observeForever(observer)
    waitFor("LiveData value") { got }
    removeObserver(observer)
    @Suppress("UNCHECKED_CAST")
    return result as T
}

val ledger get() = AppDatabase.getInstance()

fun newAssets(name: String, money: String) =
    com.gp.cqjz.database.entity.Assets(name, null, 0, null, java.math.BigDecimal(money), java.math.BigDecimal(money))
        .also { io { ledger.insertAsset(it).blockingAwait() } }

fun newType(kind: Int, name: String): com.gp.cqjz.database.entity.RecordType = io {
    ledger.addAssetType(kind, name, "ic_type_food").blockingAwait()
    ledger.database.recordTypeDao().findType(kind, name)!!
}

fun balance(assets: com.gp.cqjz.database.entity.Assets) = io { ledger.database.assetsDao().findById(assets.id!!)!!.money }.toPlainString()

/**
 * Picks an item of the MaterialDialog list shown last.
 */
fun chooseFromList(index: Int) {
    val dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog() as com.afollestad.materialdialogs.MaterialDialog
    (dialog.getListAdapter() as com.afollestad.materialdialogs.internal.list.PlainListDialogAdapter).itemClicked(index)
}
