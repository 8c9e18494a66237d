/*
 * Adapts the recycler helper to take a plain view. Construction throws if the view is null or is
 * not a RecyclerView.
 */
package com.elrelin.camscanner.ui.main.scanFile

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import recycler.RecyclerHelper

class ScanFileRecyclerHelper(context: Context, recyclerView: View?, itemListener: ScanFileItemListener) :
    RecyclerHelper(
        context, recyclerView as RecyclerView, itemListener
    )
