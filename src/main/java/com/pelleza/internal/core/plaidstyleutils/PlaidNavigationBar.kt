/*
 * Lays out a back button and an exit button side by side, and each tap calls the matching listener
 * property.
 */
package com.pelleza.internal.core.plaidstyleutils

import android.content.Context
import android.util.AttributeSet
import android.widget.Button
import android.widget.LinearLayout
import com.pelleza.link_sdk_v3.R

/**
 * The bar above a pane, with a back and an exit button.
 */
internal class PlaidNavigationBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    /**
     * Both listeners are read at tap time, so one set after construction still takes effect, and a
     * null one makes the tap do nothing.
     */
    var onBackClickListener: (() -> Unit)? = null
    var onExitClickListener: (() -> Unit)? = null

    init {
        orientation = HORIZONTAL
        addView(Button(context).apply {
            setText(R.string.plaid_back)
            setOnClickListener { onBackClickListener?.invoke() }
        })
        addView(Button(context).apply {
            setText(R.string.plaid_exit)
            setOnClickListener { onExitClickListener?.invoke() }
        })
    }
}
