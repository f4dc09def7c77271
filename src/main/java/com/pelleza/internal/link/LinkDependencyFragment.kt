/*
 * Builds the dependency graph for the link flow and hands it to the retained DependencyFragment
 * base class. createComponent gets shared services from the application-wide parent component and
 * binds the current RibActivity through LinkModule. The generated LinkComponent also implements
 * LinkDependencies, so it can be passed on as the dependency source for the root component's
 * builder.
 */
package com.pelleza.internal.link

import com.google.gson.Gson
import com.pelleza.internal.DaggerLinkDependencyComponent
import com.pelleza.internal.LinkAnalytics
import com.pelleza.internal.LinkConfigProvider
import com.pelleza.internal.LinkDependencies
import com.pelleza.internal.LinkEventTracker
import com.pelleza.internal.LinkNetworkClient
import com.pelleza.internal.LinkSessionStore
import com.pelleza.internal.LinkStateHolder
import com.pelleza.internal.RibActivity
import com.pelleza.internal.RibComponent
import com.pelleza.internal.core.ribs.android.DependencyFragment
import com.pelleza.link.internal.BasePlaid
import dagger.Component
import dagger.Module

internal class LinkDependencyFragment :
    DependencyFragment<LinkDependencyFragment, LinkDependencyFragment.LinkComponent>() {

    /**
     * Runs on every activity recreation; the result is kept only the first time, and the retained
     * component then takes each new activity when it is attached.
     */
    override fun createComponent(ribActivity: RibActivity<*, *>): LinkComponent {
        // The parent component is looked up from the application, not the activity, so the
        // services it supplies do not depend on which activity instance is current.
        return DaggerLinkDependencyComponent.builder()
            .parentComponent(BasePlaid.INSTANCE.providePlaidComponent(ribActivity.application))
            .linkModule(LinkModule(ribActivity))
            .build()
    }

    /**
     * Listing ParentComponent as a dependency lets the generated component use each of its
     * provision methods as a binding.
     */
    @Component(
        dependencies = [ParentComponent::class],
        modules = [LinkModule::class]
    )
    internal abstract class LinkComponent : RibComponent<LinkComponent, LinkDependencyFragment>,
        LinkDependencies

    /**
     * The module only captures the activity passed to createComponent.
     */
    @Module
    internal class LinkModule(val ribActivity: RibActivity<*, *>) {}

    /**
     * The builder's parentComponent call takes an object of this type.
     */
    internal interface ParentComponent {
        fun gson(): Gson
        fun analytics(): LinkAnalytics
        fun sessionStore(): LinkSessionStore
        fun eventTracker(): LinkEventTracker
        fun configProvider(): LinkConfigProvider
        fun stateHolder(): LinkStateHolder

        /**
         * The method is not called directly, but it still supplies a binding to the generated
         * component.
         */
        @Suppress("unused")
        fun networkClient(): LinkNetworkClient
    }
}
