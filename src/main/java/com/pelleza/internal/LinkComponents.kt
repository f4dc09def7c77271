/*
 * Wires the Link screen's services by hand, in the shape of Dagger's generated components.
 * DaggerLinkDependencyComponent takes the network client, session store and event tracker from its
 * parent component, and the activity from its last attach. DaggerLinkRootComponent is built on
 * those dependencies, passes them on, and injects them into the root interactor. Each builder
 * needs both of its inputs set before build.
 */
package com.pelleza.internal

import android.content.Context
import com.pelleza.internal.link.LinkDependencyFragment
import com.pelleza.internal.link.LinkDependencyFragment.LinkModule
import com.pelleza.internal.link.LinkDependencyFragment.ParentComponent
import com.pelleza.internal.link.root.LinkRootView
import dagger.Component
import dagger.Module
import dagger.internal.Preconditions

/**
 * What the Link component hands on to the root RIB.
 */
internal interface LinkDependencies {
    /** The activity that the Link screen is currently shown in. */
    fun context(): Context
    fun networkClient(): LinkNetworkClient
    fun sessionStore(): LinkSessionStore
    fun eventTracker(): LinkEventTracker
}

/**
 * LinkComponent written by hand, as Dagger would generate it.
 */
internal class DaggerLinkDependencyComponent private constructor(
    private val parentComponent: ParentComponent
) : LinkDependencyFragment.LinkComponent() {

    private var activity: Context? = null

    /**
     * Runs on each attach to the dependency fragment and replaces the stored activity with the
     * fragment's current one. requireActivity throws if the fragment has no activity.
     */
    override fun attach(fragment: LinkDependencyFragment) {
        activity = fragment.requireActivity()
    }

    /**
     * The activity that this retained component was last attached to; it keeps no earlier one, so
     * a configuration change leaks none.
     */
    override fun context(): Context = activity!!

    /**
     * The services are asked of the parent on every call, and this component keeps no copy of
     * them.
     */
    override fun networkClient() = parentComponent.networkClient()

    override fun sessionStore() = parentComponent.sessionStore()

    override fun eventTracker() = parentComponent.eventTracker()

    class Builder {
        private var linkModule: LinkModule? = null
        private var parentComponent: ParentComponent? = null

        fun linkModule(linkModule: LinkModule) = apply { this.linkModule = Preconditions.checkNotNull(linkModule) }

        fun parentComponent(parentComponent: ParentComponent) =
            apply { this.parentComponent = Preconditions.checkNotNull(parentComponent) }

        fun build(): DaggerLinkDependencyComponent {
            // build throws when either input was never set. Only the parent component is handed to
            // the new component.
            Preconditions.checkBuilderRequirement(linkModule, LinkModule::class.java)
            Preconditions.checkBuilderRequirement(parentComponent, ParentComponent::class.java)
            return DaggerLinkDependencyComponent(parentComponent!!)
        }
    }

    companion object {
        fun builder() = Builder()
    }
}

@Module
internal class LinkRootModule(val interactor: LinkRootInteractor, val view: LinkRootView)

@Component(dependencies = [LinkDependencies::class], modules = [LinkRootModule::class])
internal interface LinkRootComponent {
    fun context(): Context

    /** Hands the interactor the services that it runs the workflow with. */
    fun inject(interactor: LinkRootInteractor)
}

/**
 * LinkRootComponent written by hand, as Dagger would generate it.
 */
internal class DaggerLinkRootComponent private constructor(
    private val linkDependencies: LinkDependencies
) : LinkRootComponent {

    override fun context() = linkDependencies.context()

    /**
     * Fills the interactor's lateinit services. This must run before the interactor reads any of
     * them, or the read throws UninitializedPropertyAccessException.
     */
    override fun inject(interactor: LinkRootInteractor) {
        interactor.networkClient = linkDependencies.networkClient()
        interactor.sessionStore = linkDependencies.sessionStore()
        interactor.eventTracker = linkDependencies.eventTracker()
    }

    class Builder {
        private var linkRootModule: LinkRootModule? = null
        private var linkDependencies: LinkDependencies? = null

        fun linkRootModule(linkRootModule: LinkRootModule) =
            apply { this.linkRootModule = Preconditions.checkNotNull(linkRootModule) }

        fun linkDependencies(linkDependencies: LinkDependencies) =
            apply { this.linkDependencies = Preconditions.checkNotNull(linkDependencies) }

        fun build(): LinkRootComponent {
            Preconditions.checkBuilderRequirement(linkRootModule, LinkRootModule::class.java)
            Preconditions.checkBuilderRequirement(linkDependencies, LinkDependencies::class.java)
            // The !! cannot throw here, since the check above has already rejected a null.
            return DaggerLinkRootComponent(linkDependencies!!)
        }
    }

    companion object {
        fun builder() = Builder()
    }
}
