package com.pelleza.internal

import android.widget.FrameLayout

/**
 * View binding for layout loading_fragment, whose root is the only view it holds.
 */
internal class LoadingFragmentBinding(val root: FrameLayout)
