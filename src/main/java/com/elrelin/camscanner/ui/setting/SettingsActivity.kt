/*
 * Hosts the settings screens: it sets up a toolbar with an up arrow, places SettingFragment in the
 * frame container on first creation, and keeps the toolbar title in step with a title LiveData on
 * its SettingViewModel. Fragments shown in the frame write a string resource id into that
 * LiveData, and the observer set up in observeViewModel copies it to the action bar.
 */
package com.elrelin.camscanner.ui.setting

import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import androidx.core.view.ViewCompat
import androidx.fragment.app.commit
import androidx.lifecycle.ViewModelProvider
import app.extensions.setTopMargin
import app.setting.SettingViewModel
import com.elrelin.camscanner.base.ui.BaseMVVMActivity
import com.elrelin.camscanner.ui.setting.fragment.SettingFragment
import com.elrelin.pdf.camera.scanner.R

class SettingsActivity : BaseMVVMActivity<SettingViewModel>() {
    override fun getLayoutId(): Int {
        return R.layout.activity_document_settings
    }

    /**
     * Assigned in createViewModel; ViewModelProvider returns the same instance for this activity
     * each time, so fragments that call createViewModel reach the one the title observer watches.
     */
    lateinit var vm: SettingViewModel

    override fun createViewModel(): SettingViewModel {
        vm = ViewModelProvider(this).get(SettingViewModel::class.java)
        return vm
    }

    fun setupToolbar() {
        setSupportActionBar(findViewById(R.id.toolbar))
        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setDisplayShowHomeEnabled(true)
        }
        // Skips the transaction when the fragment manager already holds a restored fragment in the
        // frame, so a configuration change does not reset a nested screen to the main list.
        if (supportFragmentManager.findFragmentById(R.id.frameLayout) == null) {
            supportFragmentManager.commit {
                replace(
                    R.id.frameLayout,
                    SettingFragment.newInstance(),
                    SettingFragment::class.java.simpleName
                )
            }
        }
        // Keep the toolbar below the transparent status bar
        ViewCompat.setOnApplyWindowInsetsListener(findViewById<Toolbar>(R.id.toolbar)) { _, insets ->
            findViewById<Toolbar>(R.id.toolbar).setTopMargin(insets.systemWindowInsetTop)
            insets
        }

    }

    fun observeViewModel() {
        vm.titleLiveData().observe(this) { resId ->
            supportActionBar?.setTitle(resId)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        makeStatusBarTransparent()
        this.init()
        this.setupToolbar()
        this.observeViewModel()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) onBackPressed()
        return super.onOptionsItemSelected(item)
    }

    fun initData() {}

    fun init() {}
}
