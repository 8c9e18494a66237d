/*
 * Lets the user pick an app language from a list and applies it. onCreate wires up the view model,
 * the adapter, the insets and the observers. The adapter reports taps to LanguageViewModel, whose
 * LiveData drive the list, the loading overlay and the selected-name label. Pressing OK reads the
 * adapter's selected item, requests the matching language split from Play, switches the app
 * locales, sets RESULT_OK and finishes; back presses are swallowed, so OK is the only way out.
 */
package com.lanbenix.languagepicker.activity

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.os.LocaleListCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import com.google.android.play.core.splitinstall.SplitInstallManagerFactory
import com.google.android.play.core.splitinstall.SplitInstallRequest
import language.LanguageAdapter
import language.LanguageViewModel
import databinding.ActivityLanguageBinding

class LanguageActivity : AppCompatActivity() {
    private val binding by lazy { ActivityLanguageBinding.inflate(layoutInflater) }
    private lateinit var adapter: LanguageAdapter
    private lateinit var viewModel: LanguageViewModel


    override fun onCreate(savedInstanceState: Bundle?) {
        // Transparent system bars let content draw under them, which is why setupInsets adds the
        // bar sizes back as margins.
        enableEdgeToEdge(navigationBarStyle = SystemBarStyle.auto(Color.TRANSPARENT, Color.TRANSPARENT))
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        // The view model is scoped to this activity, so the selected position survives
        // configuration changes and seeds the adapter.
        viewModel = ViewModelProvider(this)[LanguageViewModel::class.java]

        // setupRecyclerView must run before observeViewModel, because the observers use the
        // lateinit adapter, which throws if it is read before it is set.
        setupToolbar()
        setupRecyclerView()
        setupInsets()
        observeViewModel()

        onBackPressedDispatcher.addCallback(this, BackPressCallback())
    }

    private fun setupToolbar() {
        setSupportActionBar(binding.toolbar)
    }

    private fun setupRecyclerView() {
        // The adapter starts from the view model's stored position and pushes each tap back, so
        // the selection lives in the view model.
        adapter = LanguageAdapter(viewModel.selectedPosition) { position ->
            viewModel.selectPosition(position)
        }
        binding.rvLanguage.adapter = adapter

        binding.btnOK.setOnClickListener { onConfirmClick(it) }
    }

    private fun onConfirmClick(it: View) {
        confirmSelection()
        finish()
    }

    private fun setupInsets() {
        // The toolbar takes the status bar height as its top margin; returning CONSUMED keeps
        // these insets from reaching the toolbar's children.
        ViewCompat.setOnApplyWindowInsetsListener(binding.toolbar) { view, windowInsets ->
            val insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
            val mlp = view.layoutParams as ViewGroup.MarginLayoutParams
            mlp.topMargin = insets.top
            view.layoutParams = mlp
            WindowInsetsCompat.CONSUMED
        }
        // nativeView gets the navigation bar height as its bottom margin, mirroring the toolbar
        // handling.
        ViewCompat.setOnApplyWindowInsetsListener(binding.nativeView) { view, windowInsets ->
            val insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
            val mlp = view.layoutParams as ViewGroup.MarginLayoutParams
            mlp.bottomMargin = insets.bottom
            view.layoutParams = mlp
            WindowInsetsCompat.CONSUMED
        }
    }


    private fun observeViewModel() {
        viewModel.languages.observe(this) { adapter.submitList(it) }
        // While loading, only the initialize layout shows, so OK cannot be pressed before the list
        // is ready.
        viewModel.isLoading.observe(this) {
            binding.rvLanguage.isVisible = !it
            binding.nativeView.isVisible = !it
            binding.btnOK.isVisible = !it
            binding.layoutInitialize.isVisible = it
        }
        viewModel.selectedLanguageName.observe(this) {
            binding.tvSelected.text = it
        }
    }

    private fun confirmSelection() {
        // With nothing selected, the method returns early: no install, no locale change and no
        // RESULT_OK, so the caller gets the default canceled result.
        val selectedLanguage = adapter.selectedItem ?: return
        val request = SplitInstallRequest.newBuilder()
            .addLanguage(selectedLanguage.languageCode)
            .build()
        // startInstall is not awaited; the locale switch below runs immediately, before the split
        // may have downloaded.
        SplitInstallManagerFactory.create(this).startInstall(request)
        AppCompatDelegate.setApplicationLocales(
            LocaleListCompat.forLanguageTags(selectedLanguage.languageCode)
        )
        setResult(RESULT_OK)
    }

    class BackPressCallback : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            // Back is ignored; the screen is left through the OK button.
        }
    }
}
