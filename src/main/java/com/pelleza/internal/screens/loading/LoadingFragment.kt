/*
 * Inflates the loading layout without attaching it to the container and returns the root of a
 * LoadingFragmentBinding built from it.
 */
package com.pelleza.internal.screens.loading

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.fragment.app.Fragment

import com.pelleza.internal.LoadingFragmentBinding
import com.pelleza.link_sdk_v3.R

internal class LoadingFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.loading_fragment, container, false)
        // The cast requires the layout's root to be a FrameLayout; any other root type throws
        // ClassCastException here.
        val binding = LoadingFragmentBinding(rootView as FrameLayout)
        return binding.root
    }
}
