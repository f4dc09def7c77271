package com.pelleza.internal

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.pelleza.internal.core.protos.link.api.LinkWorkflowNextRequest
import com.pelleza.internal.core.protos.link.workflow.nodes.panes.ListItem
import com.pelleza.internal.core.protos.link.workflow.nodes.panes.PaneOutput
import com.pelleza.internal.core.protos.link.workflow.nodes.panes.PaneRendering
import com.pelleza.internal.core.protos.link.workflow.nodes.panes.SDKEvent
import com.pelleza.internal.core.protos.link.workflow.nodes.panes.SearchAndSelectPane
import com.pelleza.internal.link.root.LinkRootView
import com.pelleza.internal.screens.buttonwithaccordion.ButtonWithAccordionFragment
import com.pelleza.internal.screens.loading.LoadingFragment
import com.pelleza.internal.screens.searchandselect.SearchAndSelectFragment
import com.pelleza.link.internal.BasePlaid
import com.pelleza.link.result.LinkError
import com.pelleza.link.result.LinkExit
import com.pelleza.link_sdk_web.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * What a pane's view model asks of the screen that hosts it.
 */
internal interface PaneHostComponent {
    fun loadPane(paneId: String): PaneRendering
    fun sendOutput(paneNodeId: String, output: PaneOutput.Output<*>, sdkEvents: List<SDKEvent>?)
    fun exit()
    suspend fun search(api: SearchAndSelectPane.Rendering.SearchAPI, query: String): List<ListItem>
}

/**
 * Implemented by the activity that hosts workflow panes, to make their view models.
 */
internal interface WorkflowViewModelFactoryProvider {
    fun createFactory(modelId: String): ViewModelProvider.Factory
}

internal abstract class PaneViewModel(
    val modelId: String,
    protected val paneHostComponent: PaneHostComponent
) : ViewModel() {

    fun loadPane(paneId: String): PaneRendering = paneHostComponent.loadPane(paneId)

    fun sendOutput(paneNodeId: String, output: PaneOutput.Output<*>, sdkEvents: List<SDKEvent>?) =
        paneHostComponent.sendOutput(paneNodeId, output, sdkEvents)

    fun exit() = paneHostComponent.exit()
}

/**
 * The root of the Link screen: shows the loading pane and each workflow pane in [view], always in
 * the activity that the Link component is attached to now.
 */
internal class LinkRootRouter(
    private val component: LinkRootComponent,
    val interactor: LinkRootInteractor,
    view: LinkRootView
) : ContentRibView(view) {

    private val activity get() = component.context() as FragmentActivity

    override fun attach() {
        component.inject(interactor)
        interactor.attach(this)
    }

    fun showLoading() = show(LoadingFragment())

    fun showPane(pane: PaneRendering) = show(
        when {
            pane.searchAndSelect != null -> SearchAndSelectFragment()
            pane.buttonWithAccordion != null -> ButtonWithAccordionFragment()
            else -> throw IllegalArgumentException("No screen for pane ${pane.id}: ${pane.rendering}")
        }.withPaneId(pane.id)
    )

    fun finish(linkExit: LinkExit) = BasePlaid.INSTANCE.setLinkResultAndFinish(activity, 6148, linkExit)

    private fun show(fragment: Fragment) {
        activity.supportFragmentManager.beginTransaction().replace(R.id.link_root_view, fragment).commit()
    }
}

/**
 * Runs the Link workflow: starts it with the link token, keeps the session and its panes in the
 * session store, sends each pane output and shows the next pane, and ends Link when there is none,
 * when the user exits, or with the error when a request fails.
 */
internal class LinkRootInteractor : PaneHostComponent {
    lateinit var networkClient: LinkNetworkClient
    lateinit var sessionStore: LinkSessionStore
    lateinit var eventTracker: LinkEventTracker

    private lateinit var router: LinkRootRouter
    private val scope = MainScope()

    /**
     * Starts the workflow once per session; after a configuration change shows the current pane.
     */
    fun attach(router: LinkRootRouter) {
        this.router = router
        val currentPane = sessionStore.currentPane
        if (currentPane != null) {
            router.showPane(currentPane)
        } else if (!sessionStore.workflowStarted) {
            sessionStore.workflowStarted = true
            request({ networkClient.start(sessionStore.linkTokenConfiguration) }) {
                sessionStore.workflowSessionId = it.workflowSessionId
                show(it.nextPane, it.additionalPanes)
            }
        }
    }

    override fun loadPane(paneId: String): PaneRendering = sessionStore.panes.getValue(paneId)

    override fun sendOutput(paneNodeId: String, output: PaneOutput.Output<*>, sdkEvents: List<SDKEvent>?) {
        eventTracker.track(sdkEvents.orEmpty())
        val request = LinkWorkflowNextRequest(sessionStore.workflowSessionId, listOf(PaneOutput(paneNodeId, output)))
        request({ networkClient.next(request) }) { show(it.nextPane, it.additionalPanes) }
    }

    override fun exit() = router.finish(LinkExit())

    override suspend fun search(api: SearchAndSelectPane.Rendering.SearchAPI, query: String): List<ListItem> =
        runCatching { withContext(Dispatchers.IO) { networkClient.search(api, query) } }.getOrElse {
            router.finish(LinkExit(LinkError.fromException(it)))
            emptyList()
        }

    /**
     * Shows the loading pane while [call] runs off the main thread, then hands its answer to
     * [onResponse], or ends Link with the error.
     */
    private fun <T> request(call: () -> T, onResponse: (T) -> Unit) {
        router.showLoading()
        scope.launch {
            runCatching { withContext(Dispatchers.IO) { call() } }
                .fold(onResponse) { router.finish(LinkExit(LinkError.fromException(it))) }
        }
    }

    private fun show(nextPane: PaneRendering?, additionalPanes: List<PaneRendering>) {
        (listOfNotNull(nextPane) + additionalPanes).forEach { sessionStore.panes[it.id] = it }
        sessionStore.currentPane = nextPane
        if (nextPane == null) router.finish(LinkExit()) else router.showPane(nextPane)
    }
}
