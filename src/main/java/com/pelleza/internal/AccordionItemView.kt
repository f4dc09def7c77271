/*
 * Builds an accordion row in code, with the icon and title side by side in a horizontal strip
 * above an info text that starts hidden. The title, icon and info properties read and write those
 * child views directly.
 */
package com.pelleza.internal

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

/**
 * One row of an accordion: an icon and a title; tapping it shows or hides its info.
 */
internal class AccordionItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val iconView = ImageView(context)
    private val titleView = TextView(context)
    /**
     * Starts GONE, so the info takes no space until the first tap.
     */
    private val infoView = TextView(context).apply { visibility = GONE }

    var title: String
        get() = titleView.text.toString()
        set(value) {
            titleView.text = value
        }

    var icon: Drawable?
        get() = iconView.drawable
        set(value) {
            iconView.setImageDrawable(value)
        }

    var info: String
        get() = infoView.text.toString()
        set(value) {
            infoView.text = value
        }

    init {
        orientation = VERTICAL
        addView(LinearLayout(context).apply {
            addView(iconView)
            addView(titleView)
        })
        addView(infoView)
        setOnClickListener {
            // Each tap anywhere on the row switches the info between VISIBLE and GONE. GONE,
            // unlike INVISIBLE, also gives back its height.
            infoView.visibility = if (infoView.visibility == VISIBLE) GONE else VISIBLE
        }
    }
}
