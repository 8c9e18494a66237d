package com.elrelin.camscanner.ui.main.tools.signature.utils;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The list type that activity_signature and its binding (SignatureActivityBinding) name; nothing
 * calls more of it than a RecyclerView offers.
 */
public class RecyclerViewEmptySupport extends RecyclerView {
    public RecyclerViewEmptySupport(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
