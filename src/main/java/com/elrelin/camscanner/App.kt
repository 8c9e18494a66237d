package com.elrelin.camscanner

import com.lanbenix.adsmodule.AdsApplication
import app.pdf2.AppSettings
import com.elrelin.camscanner.room.AppDatabase
import com.google.firebase.FirebaseApp
import timber.log.Timber

/** The process: settings with their defaults, logging, Firebase and the database, before any screen. */
class App : AdsApplication() {

    override fun onCreate() {
        super.onCreate()
        AppSettings.setup(this)
        if (Timber.treeCount == 0) Timber.plant(Timber.DebugTree())
        FirebaseApp.initializeApp(this)
        AppDatabase.getInstance(this)
    }
}
