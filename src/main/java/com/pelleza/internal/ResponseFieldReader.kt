package com.pelleza.internal

import com.pelleza.internal.core.protos.link.api.LinkWorkflowNextResponse
import com.pelleza.internal.core.protos.link.workflow.nodes.panes.PaneRendering
import kotlin.jvm.internal.Ref
import pbandk.ListWithSize
import pbandk.MessageDescriptor

/**
 * Writes each decoded field of a LinkWorkflowNextResponse into its Ref; additional panes append.
 */
internal class ResponseFieldReader(
    private val workflowSessionId: Ref.ObjectRef<String>,
    private val nextPane: Ref.ObjectRef<PaneRendering?>,
    private val additionalPanes: Ref.ObjectRef<ListWithSize.Builder<PaneRendering>?>,
    private val requestId: Ref.ObjectRef<String>
) : (Int, Any) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(fieldNumber: Int, fieldValue: Any) {
        when (fieldNumber) {
            1 -> workflowSessionId.element = fieldValue as String
            2 -> nextPane.element = fieldValue as PaneRendering
            3 -> additionalPanes.element = (additionalPanes.element ?: ListWithSize.Builder()).apply {
                this += fieldValue as Sequence<PaneRendering>
            }
            4 -> requestId.element = fieldValue as String
        }
    }
}

/**
 * The message descriptor that a field of LinkWorkflowNextResponse belongs to.
 */
internal class NextResponseDescriptorGetter(
    private val companion: LinkWorkflowNextResponse.Companion
) : () -> MessageDescriptor<LinkWorkflowNextResponse> {
    override fun invoke() = companion.descriptor
}

internal typealias WorkflowSessionIdGetter = NextResponseDescriptorGetter
internal typealias NextPaneGetter = NextResponseDescriptorGetter
internal typealias AdditionalPanesGetter = NextResponseDescriptorGetter
internal typealias RequestIdGetter = NextResponseDescriptorGetter

/**
 * The value of each field, read from a LinkWorkflowNextResponse when it is encoded.
 */
internal object WorkflowSessionIdSetter {
    val instance = LinkWorkflowNextResponse::workflowSessionId
}

internal object NextPaneSetter {
    val instance = LinkWorkflowNextResponse::nextPane
}

internal object AdditionalPanesSetter {
    val instance = LinkWorkflowNextResponse::additionalPanes
}

internal object RequestIdSetter {
    val instance = LinkWorkflowNextResponse::requestId
}
