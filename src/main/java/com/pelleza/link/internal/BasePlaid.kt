package com.pelleza.link.internal

import android.app.Activity
import android.app.Application
import android.content.Intent
import com.google.gson.Gson
import com.pelleza.internal.LinkAnalytics
import com.pelleza.internal.LinkConfigProvider
import com.pelleza.internal.LinkEventTracker
import com.pelleza.internal.LinkNetworkClient
import com.pelleza.internal.LinkSessionStore
import com.pelleza.internal.LinkStateHolder
import com.pelleza.internal.core.protos.link.workflow.primitives.LinkTokenConfiguration
import com.pelleza.internal.link.LinkDependencyFragment
import com.pelleza.internal.link.LinkWebViewActivity
import com.pelleza.link.result.LinkExit

/**
 * Where a host app opens Link, and where the Link screens reach the SDK's shared services.
 */
class BasePlaid private constructor() {

    private val plaidComponent by lazy { PlaidComponent() }

    /**
     * Opens Link for [configuration]. When it ends, the activity's onActivityResult gets
     * [requestCode], the result code 6148 and a [LinkExit] in the intent under [LINK_EXIT_EXTRA].
     */
    fun openLink(activity: Activity, configuration: LinkTokenConfiguration, requestCode: Int) {
        plaidComponent.sessionStore().open(configuration)
        activity.startActivityForResult(Intent(activity, LinkWebViewActivity::class.java), requestCode)
    }

    @Suppress("UNUSED_PARAMETER")
    internal fun providePlaidComponent(application: Application): LinkDependencyFragment.ParentComponent =
        plaidComponent

    fun setLinkResultAndFinish(activity: Activity, resultCode: Int, linkExit: LinkExit) {
        activity.setResult(resultCode, Intent().putExtra(LINK_EXIT_EXTRA, linkExit))
        activity.finish()
    }

    /**
     * The one set of services that every Link screen shares.
     */
    private class PlaidComponent : LinkDependencyFragment.ParentComponent {
        private val gson = Gson()
        private val analytics = LinkAnalytics()
        private val sessionStore = LinkSessionStore()
        private val eventTracker = LinkEventTracker()
        private val configProvider = LinkConfigProvider()
        private val stateHolder = LinkStateHolder()
        private val networkClient = LinkNetworkClient(configProvider)

        override fun gson() = gson
        override fun analytics() = analytics
        override fun sessionStore() = sessionStore
        override fun eventTracker() = eventTracker
        override fun configProvider() = configProvider
        override fun stateHolder() = stateHolder
        override fun networkClient() = networkClient
    }

    companion object {
        const val LINK_EXIT_EXTRA = "link_exit"

        @JvmField
        val INSTANCE = BasePlaid()
    }
}
