/*
 * Loads the pane named by modelId once, in viewModelScope as the view model is created, and
 * publishes its ButtonWithAccordion rendering through the rendering relay, which replays the
 * latest value to each new subscriber.
 */
package com.pelleza.internal.screens.buttonwithaccordion

import androidx.lifecycle.viewModelScope
import com.jakewharton.rxrelay2.BehaviorRelay
import com.pelleza.internal.PaneHostComponent
import com.pelleza.internal.PaneViewModel
import com.pelleza.internal.core.protos.link.workflow.nodes.panes.ButtonWithAccordionPane
import java.security.InvalidParameterException
import kotlinx.coroutines.launch

internal class ButtonWithAccordionViewModel(
    modelId: String,
    paneHostComponent: PaneHostComponent
) : PaneViewModel(modelId, paneHostComponent) {

    /**
     * Holds only the latest rendering, so a subscriber that arrives late still receives it.
     */
    val rendering: BehaviorRelay<ButtonWithAccordionPane.Rendering> = BehaviorRelay.create()

    init {
        viewModelScope.launch {
            val pane = loadPane(modelId)
            // When the loaded pane holds some other rendering, the elvis branch throws inside the
            // coroutine, so nothing is emitted and rendering stays empty.
            rendering.accept(
                pane.buttonWithAccordion ?: throw InvalidParameterException(
                    "Pane rendering must be ButtonWithAccordion. was ${pane.rendering}"
                )
            )
        }
    }
}
