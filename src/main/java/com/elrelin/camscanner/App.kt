package com.elrelin.camscanner

import com.lanbenix.adsmodule.AdsApplication
import app.pdf2.AppSettings
import com.elrelin.camscanner.room.AppDatabase
import com.google.firebase.FirebaseApp
import androidx.work.Configuration
import timber.log.Timber

/**
 * The process: settings with their defaults, logging, Firebase and the database, before any screen. It also gives
 * WorkManager its configuration, which the library's own initializer would do from its merged manifest.
 */
class App : AdsApplication(), Configuration.Provider {

    // The default process is named for the package: Robolectric leaves ApplicationInfo.processName empty once the
    // manifest's application holds meta-data, and WorkManager would then take this for a secondary process.
    override fun getWorkManagerConfiguration(): Configuration = Configuration.Builder().setDefaultProcessName(packageName).build()

    override fun onCreate() {
        super.onCreate()
        AppSettings.setup(this)
        if (Timber.treeCount == 0) Timber.plant(Timber.DebugTree())
        FirebaseApp.initializeApp(this)
        AppDatabase.getInstance(this)
    }
}
