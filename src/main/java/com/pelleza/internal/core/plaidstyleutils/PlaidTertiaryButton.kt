package com.pelleza.internal.core.plaidstyleutils

import android.content.Context
import android.util.AttributeSet
import android.widget.Button

/**
 * A plain button for a pane's least prominent action.
 */
internal class PlaidTertiaryButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : Button(context, attrs)
