package com.pelleza.internal.core.ribs.android

import android.os.Bundle
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.pelleza.internal.ContentRibView
import com.pelleza.internal.RibActivity
import com.pelleza.internal.RibComponent

internal abstract class DependencyFragment<
    Self : DependencyFragment<Self, C>,
    C : RibComponent<C, Self>,
    > : Fragment() {

    /**
     * Retains the component whenever a fragment is destroyed due to continuous configuration changes
     * (e.g orientation changes).
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Persist fragment instance into a new Activity
        retainInstance = true
        if (component == null) {
            component = createComponent(activity as RibActivity<*, *>)
        } else {
            // The component is already retained here, so the new one built for the new activity is
            // not stored and the existing one is reused.
            createComponent(activity as RibActivity<*, *>)
        }
        // The unchecked cast relies on every subclass passing itself as Self.
        component!!.attach(this as Self)

        // Initial creation
        (activity as RibActivity<*, *>?)?.apply {
            val content = findViewById<ViewGroup>(android.R.id.content)
            rootViewGroup = content
            // createRootView runs only after component is set, because the activity reads it from
            // this fragment to build the root view.
            ribView = createRootView(content)
            val view = ribView
            if (view is ContentRibView) {
                // The content view is added to android.R.id.content only for ContentRibView roots;
                // any other view is not added here and is only attached.
                view.contentView?.let {
                    rootViewGroup?.addView(it)
                }
            }
            ribView!!.attach()
        }
    }

    /**
     * Component stores the RIB and all of its dependencies.
     */
    abstract fun createComponent(ribActivity: RibActivity<*, *>): C

    /**
     * Stores a RIB's corresponding dependency component.
     */
    var component: C? = null
}
