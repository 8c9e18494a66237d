/*
 * Clickable menu entry with a title and an optional icon, inflated from menu_action_view. Title,
 * icon resource and icon visibility are read once from styled attributes in the constructor and
 * applied in initView, which finds the children through an id-to-view cache.
 */
package com.elrelin.camscanner.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.elrelin.pdf.camera.scanner.R

class MenuActionView : ConstraintLayout {
    private val viewCache = mutableMapOf<Int, View>()
    private var title: String? = ""
    private var iconResId = 0
    private var showIcon = true

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attr: AttributeSet?) : this(context, attr, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        val attributes = context.obtainStyledAttributes(attrs, R.styleable.MenuActionView, 0, 0)
        // getString returns null when the attribute is unset, hence the nullable field.
        title = attributes.getString(2)
        iconResId = attributes.getResourceId(0, 0)
        showIcon = attributes.getBoolean(1, true)
        attributes.recycle()
        initView()
    }

    private fun initView() {
        inflate(context, R.layout.menu_action_view, this)
        // Ripple background plus clickable and focusable make the whole entry respond to touch and
        // focus.
        setBackgroundResource(R.drawable.ripple_borderless_rectangle)
        isClickable = true
        isFocusable = true
        (findCachedViewById(R.id.tv_tool_title) as TextView).text = title
        // GONE rather than INVISIBLE, so a hidden icon takes no layout space.
        if (showIcon) {
            (findCachedViewById(R.id.iv_menu_icon) as AppCompatImageView).setVisibility(View.VISIBLE)
            (findCachedViewById(R.id.iv_menu_icon) as AppCompatImageView).setImageResource(iconResId)
        } else {
            (findCachedViewById(R.id.iv_menu_icon) as AppCompatImageView).setVisibility(View.GONE)
        }
    }

    fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * Only non-null results are cached; clearViewCache forces fresh lookups.
     */
    fun findCachedViewById(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }
}
