/*
 * Loads the pane for modelId in the background, checks that it is a button-with-webview rendering,
 * publishes that rendering and runs its appear event. Clicks and other actions become pane output
 * tagged with the loaded pane's node id, so they depend on loading having finished.
 */
package com.pelleza.internal.screens.buttonwithwebview

import androidx.lifecycle.viewModelScope
import com.jakewharton.rxrelay2.BehaviorRelay
import com.pelleza.internal.ComponentHolder
import com.pelleza.internal.PaneHostComponent
import com.pelleza.internal.PaneViewModel
import com.pelleza.internal.ViewModelInjector
import com.pelleza.internal.core.protos.link.workflow.nodes.panes.ButtonWithWebviewPane
import com.pelleza.internal.core.protos.link.workflow.nodes.panes.ButtonWithWebviewPane.Rendering
import com.pelleza.internal.core.protos.link.workflow.nodes.panes.PaneOutput
import com.pelleza.internal.core.protos.link.workflow.nodes.panes.PaneRendering
import com.pelleza.internal.core.protos.link.workflow.nodes.panes.SDKEvent
import java.security.InvalidParameterException
import kotlinx.coroutines.launch

internal class ButtonWithWebviewViewModel(
    modelId: String,
    paneHostComponent: PaneHostComponent
) : PaneViewModel(modelId, paneHostComponent) {

    private val actionFactory by lazy {
        ButtonWithWebviewActionFactory()
    }

    private val eventFactory by lazy {
        ButtonWithWebviewEventFactory()
    }

    /**
     * Built once, on the first primary click, and then reused for every later click.
     */
    private val actions: ButtonWithWebviewPane.Actions by lazy {
        ButtonWithWebviewActions().takeContinue()
    }

    /**
     * The current pane we are rendering
     */
    lateinit var pane: PaneRendering
        private set

    /**
     * Pane rendering object is a holder of multiple objects belonging to different panes
     * This object provides the event object for this pane
     */
    var events: Rendering.Events? = null
        private set

    /**
     * Keeps the latest rendering and replays it to new subscribers; only the init block feeds it,
     * at most once.
     */
    private val renderings = BehaviorRelay.create<Rendering>()

    /**
     * Injection runs synchronously first; the cast throws ClassCastException if the host's pane
     * component has another type.
     */
    init {
        // Inject dependencies into this view model
        ((paneHostComponent.paneComponent as ComponentHolder.PaneComponentHolder).component as ViewModelInjector)
            .inject(this)

        // pane and events stay unset until loadPane returns.
        viewModelScope.launch {
            pane = loadPane(modelId)
            pane.let { paneRendering ->
                when {
                    // Any other rendering type makes the coroutine throw, not the constructor.
                    paneRendering.buttonWithWebview != null -> {
                        paneRendering
                            .buttonWithWebview
                            ?.let { buttonWithWebviewRendering ->
                                renderings.accept(buttonWithWebviewRendering)
                                // Must be assigned before handleOnAppear, which receives the
                                // onAppear read from it.
                                events = buttonWithWebviewRendering.events
                                handleOnAppear(events?.onAppear)
                            }
                    }
                    else -> throw InvalidParameterException(
                        "Pane rendering must be ButtonWithWebview. was ${paneRendering.rendering}"
                    )
                }
            }
        }
    }

    /**
     * Reading pane before loading finishes throws UninitializedPropertyAccessException; no SDK
     * events are sent.
     */
    override fun onPrimaryClick() {
        sendOutput(
            paneNodeId = pane.paneNodeId,
            output = PaneOutput.Output.ButtonWithWebview(actions),
            sdkEvents = null
        )
    }

    /**
     * Sends the given [action] as this pane's output, together with [sdkEvent] if present.
     */
    internal fun sendAction(
        action: ButtonWithWebviewPane.Actions,
        sdkEvent: SDKEvent? = null
    ) {
        // listOfNotNull gives an empty list when sdkEvent is null, unlike onPrimaryClick's null.
        sendOutput(
            paneNodeId = pane.paneNodeId,
            output = PaneOutput.Output.ButtonWithWebview(action),
            sdkEvents = listOfNotNull(sdkEvent)
        )
    }
}
