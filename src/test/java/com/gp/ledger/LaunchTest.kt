/*
 * Builds the launcher, follows the intent it starts into a HomeActivity built from that intent,
 * prints both class names and the home title, and asserts that the launcher's target is home.
 */
package com.gp.ledger

import com.gp.cqjz.ui.LauncherActivity
import com.gp.cqjz.ui.home.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * README's start command: the host starts LauncherActivity; this prints the screen it reached.
 */
@RunWith(RobolectricTestRunner::class)
class LaunchTest {

    @Test
    fun launcherLeadsToHome() {
        val launcher = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
        // The launcher is judged only by the activity it starts next.
        val next = shadowOf(launcher).nextStartedActivity
        // Home is built from that very intent, so any extras the launcher set reach it.
        val home = Robolectric.buildActivity(HomeActivity::class.java, next).setup().get()
        println("Started ${launcher.javaClass.name}, reached ${home.javaClass.name}: " + home.title)
        assertEquals(HomeActivity::class.java.name, next.component!!.className)
    }
}
