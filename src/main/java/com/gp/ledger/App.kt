/*
 * Application singleton that publishes itself through instance in onCreate, applies the saved
 * theme and seeds default types on the io scheduler. It counts started minus stopped activities,
 * so isInForeground reports whether any activity is currently started.
 */
package com.gp.ledger

import android.app.Activity
import android.app.Application
import android.os.Bundle
import io.reactivex.schedulers.Schedulers

class App : Application(), Application.ActivityLifecycleCallbacks {

    /**
     * Rises on each start and falls on each stop; during a switch between two activities it can
     * briefly reach 2.
     */
    private var activityCount = 0

    /**
     * Set once the fingerprint lock is passed in this run.
     */
    var unlocked = false

    companion object {

        lateinit var instance: App

    }

    override fun onCreate() {
        super.onCreate()
        // instance is lateinit, so reading it before this line has run throws
        // UninitializedPropertyAccessException.
        instance = this
        registerActivityLifecycleCallbacks(this)
        ThreeTenInitializer.init(this)
        AppConfig.setTheme(AppConfig.getTheme())
        AppDatabase.getInstance().insertDefaultTypes().subscribeOn(Schedulers.io()).subscribe()
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    override fun onActivityStarted(activity: Activity) {
        activityCount++
    }

    override fun onActivityStopped(activity: Activity) {
        activityCount--
    }

    override fun onActivityResumed(activity: Activity) {
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle?) {
    }

    fun isInForeground() = activityCount > 0

}
