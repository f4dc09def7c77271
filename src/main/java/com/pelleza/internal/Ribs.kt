package com.pelleza.internal

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.pelleza.internal.core.ribs.android.DependencyFragment

/**
 * An activity whose screen is a RIB: its retained dependency fragment holds the component, and
 * builds the root view through [createRootView] once the component exists.
 */
internal abstract class RibActivity<DF : DependencyFragment<*, *>, V : RibView> : FragmentActivity() {

    var rootViewGroup: ViewGroup? = null
    var ribView: RibView? = null
    var dependencyFragment: DF? = null

    abstract fun createRootView(parentViewGroup: ViewGroup): V

    abstract fun createDependencyFragment(): DF

    abstract fun getActivityTitle(): String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = getActivityTitle()
        // After a configuration change the fragment manager has already restored the retained one.
        @Suppress("UNCHECKED_CAST")
        dependencyFragment = supportFragmentManager.findFragmentByTag(DEPENDENCY_FRAGMENT_TAG) as DF?
            ?: createDependencyFragment().also {
                supportFragmentManager.beginTransaction().add(it, DEPENDENCY_FRAGMENT_TAG).commit()
            }
    }

    companion object {
        private const val DEPENDENCY_FRAGMENT_TAG = "rib_dependency_fragment"
    }
}

internal interface RibView {
    fun attach()
}

/**
 * A RIB view whose [contentView] is added to the activity's content.
 */
internal abstract class ContentRibView(val contentView: View?) : RibView

/**
 * A component that the dependency fragment retains; it is attached to that fragment on each
 * activity creation.
 */
internal interface RibComponent<C, F> {
    fun attach(fragment: F)
}
