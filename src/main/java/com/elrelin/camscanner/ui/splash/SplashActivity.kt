package com.elrelin.camscanner.ui.splash

import android.content.Intent
import androidx.appcompat.app.AppCompatDelegate
import com.elrelin.camscanner.base.ui.BaseBillingActivity
import com.elrelin.camscanner.ui.main.MainScreenActivity
import com.elrelin.pdf.camera.scanner.R
import com.lanbenix.adsmodule.InterstitialUtil
import com.lanbenix.languagepicker.splash.BaseSplashActivity

/** The launcher: the splash, the language screen on the first run, then the document library. */
class SplashActivity : BaseSplashActivity() {

    /** The splash ad and the language screen are for an unpaid user who has not chosen a language yet. */
    override fun isAdEnabled() = !isAnyProductPurchased() && AppCompatDelegate.getApplicationLocales().isEmpty

    override fun loadAds() {
        if (isAdEnabled()) InterstitialUtil.getInstance().init(this)
    }

    private var mainStarted = false

    /** Billing is ready: the main screen comes now unless the language screen is due first. */
    override fun startMainFlow() {
        if (!isAdEnabled()) startMain()
    }

    /** After the language screen, or when it was skipped: the main screen, if not started yet. */
    override fun finishSplash(resultOk: Boolean) {
        startMain()
        finish()
    }

    private fun startMain() {
        if (mainStarted) return
        mainStarted = true
        startActivity(Intent(this, MainScreenActivity::class.java))
    }

    override fun getAppNameResId() = R.string.app_name

    override fun getLogoResId() = R.mipmap.ic_launcher_round

    override fun onLanguageActivityLaunched() {}

    override fun onLanguageResultReceived() {}

    override fun onBillingReady() {}

    override fun getInAppIds() = BaseBillingActivity.IN_APP_SKUS

    override fun getSubsIds() = BaseBillingActivity.SUBS_SKUS
}
