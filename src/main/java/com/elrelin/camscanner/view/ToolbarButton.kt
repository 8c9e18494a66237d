package com.elrelin.camscanner.view

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.DrawableRes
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

    var label: CharSequence
        get() = text
        set(value) {
            text = value
        }

    fun setLabel(label: String) {
        text = label
    }

    fun setIcon(@DrawableRes icon: Int) {
        setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0)
    }

    /** Marks the button as the active one (its toggled panel is open). */
    fun setSelect(select: Boolean) {
        isSelected = select
    }
}
