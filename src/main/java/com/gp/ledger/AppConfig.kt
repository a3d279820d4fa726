package com.gp.ledger

import androidx.appcompat.app.AppCompatDelegate
import androidx.preference.PreferenceManager

/**
 * The settings, kept in the default SharedPreferences under SettingsFragment's keys.
 */
object AppConfig {

    private fun prefs() = PreferenceManager.getDefaultSharedPreferences(App.instance)

    /**
     * Applies "light", "dark" or else the system's theme.
     */
    fun setTheme(value: String) {
        AppCompatDelegate.setDefaultNightMode(
            when (value) {
                "light" -> AppCompatDelegate.MODE_NIGHT_NO
                "dark" -> AppCompatDelegate.MODE_NIGHT_YES
                else -> AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
            }
        )
    }

    fun getTheme(): String = prefs().getString("theme", "system")!!

    fun currencyUnit(): String = prefs().getString("symbol", "¥")!!

    fun getMonthStartDay(): String = prefs().getString("monthStartDay", "1")!!

    /**
     * The monthly budget as text, empty when none is set.
     */
    fun getBudget(): String = prefs().getString("budget", "")!!

    /**
     * Turns the fingerprint lock off.
     */
    fun turnOffLock() {
        prefs().edit().putBoolean("lockScreen", false).apply()
    }

    /**
     * True while the lock is on and not yet passed in this run of the app.
     */
    fun isLocked(): Boolean = prefs().getBoolean("lockScreen", false) && !App.instance.unlocked
}
