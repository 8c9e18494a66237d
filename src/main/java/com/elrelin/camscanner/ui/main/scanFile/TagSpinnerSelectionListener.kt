/*
 * Applies the tag chosen in the fragment's tag spinner. It marks that tag as selected in the
 * spinner adapter and filters the view model by its id, falling back to the all-docs id when the
 * position has no item.
 */
package com.elrelin.camscanner.ui.main.scanFile

import android.view.View
import android.widget.AdapterView
import app.tags.AllDocsItem

class TagSpinnerSelectionListener(private val fragment: ScanFileFragment) :
    AdapterView.OnItemSelectedListener {

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val tag = fragment.tagSpinnerAdapter.getItem(position)
        // The same fallback id goes to the adapter and to the filter below, so the two stay in
        // step.
        fragment.tagSpinnerAdapter.setSelectedTagId(tag?.id ?: AllDocsItem.ALL_DOCS_ID)

        fragment.viewModel.filterByTag(tag?.id ?: AllDocsItem.ALL_DOCS_ID)
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
        fragment.showError("Nothing select!")
    }
}
