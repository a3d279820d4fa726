/*
 * Checks the home screen and where it leads: the asset list with its leading shortcut rows, the
 * about screen, and the fingerprint lock placed before home. One helper waits until the list shows
 * an expected number of rows. Another clicks a row and reads the class of the activity that home
 * started. The lock test turns on the lockScreen preference and fakes a fingerprint sensor through
 * its Robolectric shadow. It then passes the unlock screen's result code back into home by hand,
 * because Robolectric does not route results between activities built separately.
 */
package com.gp.ledger

import android.app.Activity
import android.hardware.fingerprint.FingerprintManager
import android.widget.TextView
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import com.gp.app.ui.settings.SettingsActivity
import com.gp.cqjz.ui.UnlockActivity
import com.gp.cqjz.ui.about.AboutActivity
import com.gp.cqjz.ui.add.AddRecordActivity
import com.gp.cqjz.ui.assets.detail.AssetsDetailActivity
import com.gp.cqjz.ui.home.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowFingerprintManager

@RunWith(RobolectricTestRunner::class)
class HomeTest {

    /**
     * Hands back the list only once it shows count children, so callers index rows that exist.
     */
    private fun rows(home: HomeActivity, count: Int): RecyclerView {
        val list = home.findViewById<RecyclerView>(R.id.recyclerView)
        waitFor("rows") { list.childCount == count }
        return list
    }

    /**
     * Each call takes the recorded intent off Robolectric's queue, so every click is read back as
     * its own started activity.
     */
    private fun opened(home: HomeActivity, list: RecyclerView, index: Int): String? {
        list.getChildAt(index).performClick()
        return shadowOf(home).nextStartedActivity.component!!.className
    }

    @Test
    fun homeListsTheAssetsAndOpensEveryScreen() {
        // One asset makes four rows: rows 0 to 2 open add, settings and about, and row 3 is the
        // asset itself, which opens its detail screen.
        newAssets("Cash", "12.5")
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val list = rows(home, 4)
        // 12.5 is shown with two decimals after the ¥ sign, with two spaces after the name.
        assertEquals("Cash  ¥12.50", (list.getChildAt(3) as TextView).text.toString())
        assertEquals(
            listOf(AddRecordActivity::class, SettingsActivity::class, AboutActivity::class, AssetsDetailActivity::class).map { it.java.name },
            (0..3).map { opened(home, list, it) }
        )
    }

    @Test
    fun aboutShowsTheVersionAndItsButtonClosesIt() {
        val about = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        assertEquals("Version 1.0", about.findViewById<TextView>(R.id.tvVersion).text.toString())
        // The close button finishes the screen.
        about.findViewById<TextView>(R.id.btnClose).performClick()
        assertTrue(about.isFinishing)
    }

    @Test
    fun withTheLockOnAMatchingFingerReachesHomeAndACancelLeaves() {
        // The lock is on before home is created, so home asks for unlock as it starts.
        PreferenceManager.getDefaultSharedPreferences(App.instance).edit().putBoolean("lockScreen", true).commit()
        // Hardware present and one enrolled fingerprint give the unlock screen a sensor it can
        // listen to.
        val sensor = Shadow.extract<ShadowFingerprintManager>(App.instance.getSystemService(FingerprintManager::class.java))
        sensor.setIsHardwareDetected(true)
        sensor.setDefaultFingerprints(1)
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // Home requests the unlock screen for a result.
        val request = shadowOf(home).nextStartedActivityForResult
        assertEquals(UnlockActivity::class.java.name, request.intent.component!!.className)
        val unlock = Robolectric.buildActivity(UnlockActivity::class.java, request.intent).setup().get()
        // A matching finger sets the unlock screen's result code, which is then delivered to home
        // by hand.
        sensor.authenticationSucceeds()
        shadowOf(home).receiveResult(request.intent, shadowOf(unlock).resultCode, null)
        assertFalse(home.isFinishing)
        // After a success the app-wide lock state reads unlocked.
        assertFalse(AppConfig.isLocked())
        // Clearing the flag makes the next home ask for unlock again.
        App.instance.unlocked = false
        val other = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // A cancelled unlock makes home finish.
        shadowOf(other).receiveResult(shadowOf(other).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        assertTrue(other.isFinishing)
    }
}
