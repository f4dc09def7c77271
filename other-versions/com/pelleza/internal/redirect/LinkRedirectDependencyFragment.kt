/*
 * Supplies the LinkRedirect screen with a Dagger component built from two inputs. The first is the
 * application-level component from Plaid.providePlaidComponent, cast to ParentComponent. The
 * second is a module wrapping the hosting RibActivity. createComponent assembles these by hand,
 * checking both before it constructs DaggerLinkRedirectComponent directly.
 */
package com.pelleza.internal.redirect

import com.pelleza.internal.DaggerLinkRedirectComponent
import com.pelleza.internal.ParentDependencies
import com.pelleza.internal.RibActivity
import com.pelleza.internal.RibComponent
import com.pelleza.internal.RibInjector
import com.pelleza.internal.core.ribs.android.DependencyFragment
import com.pelleza.link.Plaid
import dagger.Component
import dagger.Module
import dagger.internal.Preconditions

/**
 * Responsible for supplying the LinkRedirect RIB with its dependencies.
 */
internal class LinkRedirectDependencyFragment : DependencyFragment() {

    /**
     * The application component must implement this interface so the redirect component can reach
     * ParentDependencies.
     */
    interface ParentComponent {
        fun getDependencies(): ParentDependencies
    }

    /**
     * Holds the activity that hosts this fragment, so the component can provide it.
     */
    @Module
    class LinkRedirectModule(val ribActivity: RibActivity<*, *>)

    @Component(
        dependencies = [ParentComponent::class],
        modules = [LinkRedirectModule::class]
    )
    internal abstract class LinkRedirectComponent : RibComponent<LinkRedirectComponent, LinkRedirectDependencyFragment>, RibInjector

    override fun createComponent(ribActivity: RibActivity<*, *>): RibComponent<*, *> {
        // Builds the Dagger component from the module and the parent component
        val parentComponent = Preconditions.checkNotNull(
            Plaid.providePlaidComponent(ribActivity.application) as ParentComponent
        )
        val module = Preconditions.checkNotNull(LinkRedirectModule(ribActivity))
        Preconditions.checkBuilderRequirement(module, LinkRedirectModule::class.java)
        Preconditions.checkBuilderRequirement(parentComponent, ParentComponent::class.java)
        return DaggerLinkRedirectComponent(module, parentComponent)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
