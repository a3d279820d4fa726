/*
 * Checks what App sets up at start under Robolectric: App.instance is the running application,
 * ThreeTen zone rules resolve, the foreground flag follows activity start and stop, and a kept
 * theme preference sets the night mode when onCreate runs.
 */
package com.gp.ledger

import androidx.appcompat.app.AppCompatDelegate
import androidx.preference.PreferenceManager
import com.gp.cqjz.ui.about.AboutActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZoneId

@RunWith(RobolectricTestRunner::class)
class AppTest {

    @Test
    fun onCreateSetsTheInstanceAndZonesComeFromTheAsset() {
        assertSame(RuntimeEnvironment.getApplication(), App.instance)
        val shanghai = ZoneId.of("Asia/Shanghai")
        // Shanghai has no daylight saving, so June gives the fixed +08:00 offset.
        assertEquals("+08:00", shanghai.rules.getOffset(LocalDateTime.of(2020, 6, 1, 0, 0)).id)
    }

    @Test
    fun inForegroundOnlyBetweenStartAndStop() {
        // create alone does not make the app count as in the foreground; start does, and stop
        // clears it again.
        val controller = Robolectric.buildActivity(AboutActivity::class.java).create()
        assertFalse(App.instance.isInForeground())
        controller.start()
        assertTrue(App.instance.isInForeground())
        controller.stop()
        assertFalse(App.instance.isInForeground())
    }

    @Test
    fun theKeptThemeIsAppliedAtStart() {
        PreferenceManager.getDefaultSharedPreferences(App.instance).edit().putString("theme", "dark").commit()
        // onCreate runs again so that the "dark" value written just before is read.
        App.instance.onCreate()
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
    }
}
