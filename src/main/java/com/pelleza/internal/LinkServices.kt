package com.pelleza.internal

import com.pelleza.internal.core.protos.link.workflow.nodes.panes.PaneRendering
import com.pelleza.internal.core.protos.link.workflow.nodes.panes.SDKEvent
import com.pelleza.internal.core.protos.link.workflow.primitives.LinkTokenConfiguration
import com.pelleza.internal.link.LinkWebViewActivity
import java.util.concurrent.CopyOnWriteArrayList

internal class LinkAnalytics

internal class LinkConfigProvider {
    /**
     * The Link API's base URL, a setting: the system property [BASE_URL_PROPERTY]. There is no
     * default address.
     */
    val baseUrl: String
        get() = System.getProperty(BASE_URL_PROPERTY)
            ?: throw IllegalStateException("Set the system property $BASE_URL_PROPERTY to the Link API's URL")

    companion object {
        const val BASE_URL_PROPERTY = "pelleza.link.api.url"
    }
}

/**
 * Keeps the SDK events that panes hand on, in the order they came.
 */
internal class LinkEventTracker {
    val events: MutableList<SDKEvent> = CopyOnWriteArrayList()

    fun track(sdkEvents: List<SDKEvent>) {
        events += sdkEvents
    }
}

/**
 * The state of the Link session that is open, which outlives the activity across configuration
 * changes.
 */
internal class LinkSessionStore {
    var linkTokenConfiguration = LinkTokenConfiguration()
    var workflowStarted = false
    var workflowSessionId = ""
    val panes = mutableMapOf<String, PaneRendering>()
    var currentPane: PaneRendering? = null

    /** Forgets the previous session, so that the next Link screen starts a new one. */
    fun open(configuration: LinkTokenConfiguration) {
        linkTokenConfiguration = configuration
        workflowStarted = false
        workflowSessionId = ""
        panes.clear()
        currentPane = null
    }
}

internal class LinkStateHolder {
    @Volatile
    var activityState: LinkWebViewActivity.ActivityState? = null
}
