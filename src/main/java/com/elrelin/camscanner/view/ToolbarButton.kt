package com.elrelin.camscanner.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * A toolbar button: its icon (android:drawableTop) above its label (android:text).
 */
class ToolbarButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    /** Enables or disables the button; a disabled one is dimmed. */
    fun setEnable(enable: Boolean) {
        isEnabled = enable
        alpha = if (enable) 1f else 0.4f
    }
}
