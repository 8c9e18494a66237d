/*
 * Inflates the setting_entry_view layout into this FrameLayout, fills the row from the sev*
 * attributes once at construction, and then exposes only the switch state and the subtitle. Every
 * path that sets the subtitle, whether the attribute, the property or the resource overload, goes
 * through one setter that also decides whether the subtitle view shows.
 */
package com.elrelin.camscanner.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.Switch
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatImageView
import com.elrelin.pdf.camera.scanner.R

/**
 * One row of a settings list (layout setting_entry_view): icon, title, subtitle and an optional
 * switch. Title, subtitle, icon and the switch come from the sev* attributes.
 */
class SettingEntryView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {
    private val tvTitle: TextView
    private val tvSubtitle: TextView
    private val switch: Switch

    /**
     * Reads and writes the switch even when sevShowSwitch left it hidden, so the state is kept
     * either way.
     */
    var checked: Boolean
        get() = switch.isChecked
        set(value) {
            switch.isChecked = value
        }

    var subTitle: String
        get() = tvSubtitle.text.toString()
        set(value) {
            tvSubtitle.text = value
            // A GONE view takes no space in the row. For example, setting "" removes the subtitle
            // line, and "On" shows it again.
            tvSubtitle.visibility = if (value.isEmpty()) View.GONE else View.VISIBLE
        }

    init {
        // attachToRoot is true, so the layout's views become children of this view and the
        // findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.setting_entry_view, this, true)
        tvTitle = findViewById(R.id.tvTitle)
        tvSubtitle = findViewById(R.id.tvSubtitle)
        switch = findViewById(R.id.switchMaterial)
        val a = context.obtainStyledAttributes(attrs, R.styleable.SettingEntryView)
        tvTitle.text = a.getString(R.styleable.SettingEntryView_sevTitle)
        // Goes through the subTitle setter: a missing attribute gives null, orEmpty turns it into
        // "", and the subtitle view is hidden.
        subTitle = a.getString(R.styleable.SettingEntryView_sevSubtitle).orEmpty()
        findViewById<AppCompatImageView>(R.id.imvIcon).setImageDrawable(a.getDrawable(R.styleable.SettingEntryView_sevIcon))
        // The switch is hidden unless the attribute is present and true.
        switch.visibility = if (a.getBoolean(R.styleable.SettingEntryView_sevShowSwitch, false)) View.VISIBLE else View.GONE
        // The TypedArray must not be read after recycle, so every attribute is read above this
        // line.
        a.recycle()
        // The row takes the click; the switch only shows the state.
        switch.isClickable = false
    }

    /**
     * Resolves the string, then uses the same setter, so an empty string resource also hides the
     * subtitle.
     */
    fun setSubTitle(@StringRes resId: Int) {
        subTitle = context.getString(resId)
    }
}
