/*
 * Item adapter whose view must be a non-null RecyclerView, because the unchecked cast throws
 * otherwise.
 */
package com.elrelin.camscanner.ui.main.detail

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import recycler.BaseItemAdapter

class PageAdapter(context: Context, view: View?, listener: PageItemClickListener?) :
    BaseItemAdapter(context, view as RecyclerView, listener)
