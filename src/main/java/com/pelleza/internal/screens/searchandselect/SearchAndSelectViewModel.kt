/*
 * Loads one SearchAndSelect pane, publishes its rendering, sends the pane's actions as output, and
 * relays search results. The init coroutine sets pane and renderingEvents before it pushes the
 * rendering into renderingRelay, so a subscriber reacting to a rendering can already read both.
 * performAction reads pane.paneNodeId, so it must come after that load, or the lateinit property
 * throws. search runs each query in its own coroutine and pushes the returned list into
 * searchResultsRelay.
 */
package com.pelleza.internal.screens.searchandselect

import androidx.lifecycle.viewModelScope
import com.jakewharton.rxrelay2.BehaviorRelay
import com.pelleza.internal.PaneHostComponent
import com.pelleza.internal.PaneViewModel
import com.pelleza.internal.core.protos.link.workflow.nodes.panes.ListItem
import com.pelleza.internal.core.protos.link.workflow.nodes.panes.PaneOutput
import com.pelleza.internal.core.protos.link.workflow.nodes.panes.PaneRendering
import com.pelleza.internal.core.protos.link.workflow.nodes.panes.SDKEvent
import com.pelleza.internal.core.protos.link.workflow.nodes.panes.SearchAndSelectPane
import java.security.InvalidParameterException
import kotlinx.coroutines.launch

internal class SearchAndSelectViewModel(
    modelId: String,
    paneHostComponent: PaneHostComponent
) : PaneViewModel(modelId, paneHostComponent) {

    /**
     * One NoResults action, built once and reused by every performAction call that reports no
     * results.
     */
    object PaneActions {
        val noResultsAction = SearchAndSelectPane.Actions.Action.NoResults()
    }

    /**
     * The current pane we are rendering
     */
    lateinit var pane: PaneRendering
        private set

    /**
     * The events of this pane's rendering, set before the rendering is emitted.
     */
    var renderingEvents: SearchAndSelectPane.Rendering.Events? = null
        private set

    val renderingRelay: BehaviorRelay<SearchAndSelectPane.Rendering> = BehaviorRelay.create()

    /**
     * The institutions to list: each search's results, or the initial items again.
     */
    val searchResultsRelay: BehaviorRelay<List<ListItem>> = BehaviorRelay.create()

    init {
        viewModelScope.launch {
            pane = loadPane(modelId)
            val rendering = pane.searchAndSelect ?: throw InvalidParameterException(
                "Pane rendering must be SearchAndSelect. was ${pane.rendering}"
            )
            renderingEvents = rendering.events
            renderingRelay.accept(rendering)
        }
    }

    /**
     * Sends [action] as this pane's output, with [sdkEvents].
     */
    fun performAction(action: SearchAndSelectPane.Actions.Action<*>, sdkEvents: List<SDKEvent>?) {
        sendOutput(
            paneNodeId = pane.paneNodeId,
            output = PaneOutput.Output.SearchAndSelect(SearchAndSelectPane.Actions(action)),
            sdkEvents = sdkEvents
        )
    }

    /**
     * Each call launches its own coroutine and nothing cancels an earlier one, so lists land in
     * searchResultsRelay in the order the searches finish.
     */
    fun search(api: SearchAndSelectPane.Rendering.SearchAPI, query: String) {
        viewModelScope.launch {
            searchResultsRelay.accept(paneHostComponent.search(api, query))
        }
    }
}
