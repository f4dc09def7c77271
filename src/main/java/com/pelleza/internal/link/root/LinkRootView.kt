/*
 * A FrameLayout that serves as the link flow's root view and finds its progress bar once its child
 * views are inflated.
 */
package com.pelleza.internal.link.root

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ProgressBar
import com.pelleza.link_sdk_web.R

internal class LinkRootView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    lateinit var progressBar: ProgressBar

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Because progressBar is lateinit, reading it before onFinishInflate runs throws.
        progressBar = findViewById(R.id.root_progress_bar)
    }
}
