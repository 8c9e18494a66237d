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

    override fun getWorkManagerConfiguration(): Configuration = Configuration.Builder().build()

    override fun onCreate() {
        super.onCreate()
        AppSettings.setup(this)
        if (Timber.treeCount == 0) Timber.plant(Timber.DebugTree())
        FirebaseApp.initializeApp(this)
        AppDatabase.getInstance(this)
    }
}
