package com.gp.ledger

import android.os.Looper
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
        shadowOf(Looper.getMainLooper()).idle()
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
