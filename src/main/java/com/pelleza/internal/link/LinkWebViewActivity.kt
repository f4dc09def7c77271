/*
 * Hosts the link flow in an activity whose retained LinkDependencyFragment supplies the component
 * that createRootView uses to build the root view, interactor and router. onCreate can tint the
 * status bar from an intent extra. onNewIntent either finishes with an exit result on a redirect
 * error or stores the new intent. Each resume first checks the network and finishes with a
 * no-network exit if it is down; otherwise resume and pause are reported off the main thread.
 * createFactory builds pane view models by reflection, using the router's interactor.
 */
package com.pelleza.internal.link

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.WindowManager
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.pelleza.internal.DaggerLinkRootComponent
import com.pelleza.internal.LinkLifecycleUpdater
import com.pelleza.internal.LinkRootInteractor
import com.pelleza.internal.LinkRootModule
import com.pelleza.internal.LinkRootRouter
import com.pelleza.internal.PaneHostComponent
import com.pelleza.internal.RibActivity
import com.pelleza.internal.RibView
import com.pelleza.internal.WorkflowViewModelFactoryProvider
import com.pelleza.internal.core.ribs.android.DependencyFragment
import com.pelleza.internal.hasValidNetworkConnection
import com.pelleza.internal.link.root.LinkRootView
import com.pelleza.link.exception.LinkNoNetworkException
import com.pelleza.link.internal.BasePlaid
import com.pelleza.link.result.LinkError
import com.pelleza.link.result.LinkExit
import com.pelleza.link_sdk_web.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class LinkWebViewActivity :
    RibActivity<DependencyFragment<*, *>, RibView>(), WorkflowViewModelFactoryProvider {

    /**
     * These are the intent extra keys this activity reads.
     */
    companion object {
        private const val REDIRECT_ERROR_STATE = "redirect_error"
        private const val REDIRECT_ERROR_STATE_EXCEPTION = "redirect_error_exception"
        internal const val EXTRA_STATUS_BAR_COLOR = "extra_status_bar_color"
    }

    /**
     * This is read lazily on first use and is null when the extra is absent.
     */
    private val statusBarColor: String? by lazy { intent.getStringExtra(EXTRA_STATUS_BAR_COLOR) }

    override fun createRootView(parentViewGroup: ViewGroup): RibView {
        // The non-null assertion relies on DependencyFragment setting component before it calls
        // createRootView.
        val component = (dependencyFragment as LinkDependencyFragment?)?.component!!
        val interactor = LinkRootInteractor()
        // The view is inflated against the parent for layout params, but it is not attached here.
        val view = LayoutInflater.from(component.context())
            .inflate(R.layout.link_root_view, parentViewGroup, false) as LinkRootView
        // The same interactor and view go to both the module and the router, so the graph and the
        // router share those instances.
        val rootComponent = DaggerLinkRootComponent.builder()
            .linkRootModule(LinkRootModule(interactor, view))
            .linkDependencies(component)
            .build()
        return LinkRootRouter(rootComponent, interactor, view)
    }

    /**
     * @suppress
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        actionBar?.hide()
        // An empty extra is skipped just like a missing one.
        statusBarColor?.takeIf { it.isNotEmpty() }?.let {
            // A value such as "#FF0000" parses. Any parse failure becomes a RuntimeException
            // thrown from onCreate.
            val safeColor = try {
                Color.parseColor(it)
            } catch (e: Exception) {
                throw RuntimeException("Expecting $it to have the format #RRGGBB")
            }
            window.apply {
                // This flag is needed for the window's statusBarColor to take effect.
                addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                this.statusBarColor = safeColor
            }
        }
    }

    override fun onNewIntent(intent: Intent?) {
        intent?.let { newIntent ->
            if (newIntent.getBooleanExtra(REDIRECT_ERROR_STATE, false)) {
                // If the flag is set but there is no exception extra, an IllegalStateException is
                // used in its place.
                val exitException = if (newIntent.hasExtra(REDIRECT_ERROR_STATE_EXCEPTION)) {
                    newIntent.getSerializableExtra(REDIRECT_ERROR_STATE_EXCEPTION) as Exception?
                } else IllegalStateException("Unknown redirect state")
                BasePlaid.INSTANCE.setLinkResultAndFinish(this, 6148,
                    LinkExit(LinkError.fromException(exitException)))
                // Returning here skips both setIntent and super.onNewIntent.
                return
            } else {
                // This makes later reads of intent return the newest one.
                setIntent(newIntent)
            }
        }
        super.onNewIntent(intent)
    }

    internal enum class ActivityState {
        RESUMED, PAUSED
    }

    override fun onPause() {
        super.onPause()
        // The coroutine runs on the IO dispatcher and is tied to this activity's lifecycleScope.
        lifecycleScope.launch(Dispatchers.IO,
            block = LinkLifecycleUpdater(this, ActivityState.PAUSED))
    }

    override fun onResume() {
        super.onResume()

        // The check runs on every resume, not only the first.
        if (!hasValidNetworkConnection()) {
            BasePlaid.INSTANCE.setLinkResultAndFinish(this, 6148,
                LinkExit(LinkError.fromException(LinkNoNetworkException)))
            // Returning here also skips the RESUMED report.
            return
        }

        lifecycleScope.launch(Dispatchers.IO,
            block = LinkLifecycleUpdater(this, ActivityState.RESUMED))
    }

    /**
     * The base RibActivity calls this to get the fragment that holds the component.
     */
    override fun createDependencyFragment(): DependencyFragment<*, *> {
        return LinkDependencyFragment()
    }

    override fun getActivityTitle(): String {
        return "Link Activity"
    }

    /**
     * Pane view models take their pane's id and the root interactor, which hosts them.
     */
    override fun createFactory(modelId: String) = object : ViewModelProvider.Factory {
        // The model class needs a public (String, PaneHostComponent) constructor, or
        // getConstructor throws. The cast also requires ribView to be set already.
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
            modelClass.getConstructor(String::class.java, PaneHostComponent::class.java)
                .newInstance(modelId, (ribView as LinkRootRouter).interactor)
    }
}
