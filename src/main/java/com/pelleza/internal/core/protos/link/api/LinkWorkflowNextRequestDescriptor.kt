/*
 * Builds the descriptor for LinkWorkflowNextRequest. Field 1 is the string workflowSessionId, and
 * field 2 is a repeated field whose elements are PaneOutput messages read through
 * PaneOutput.Companion.
 */
package com.pelleza.internal.core.protos.link.api

import com.pelleza.internal.core.protos.link.workflow.nodes.panes.PaneOutput
import pbandk.FieldDescriptor
import pbandk.MessageDescriptor

/**
 * Because it is a function object, it can be passed directly as the lazy initializer of the
 * companion's descriptor.
 */
public object LinkWorkflowNextRequestDescriptor : (() -> MessageDescriptor<LinkWorkflowNextRequest>) {
    override operator fun invoke(): MessageDescriptor<LinkWorkflowNextRequest> {
        // This is called from that lazy initializer, so each field names its owner through a
        // property reference rather than reading the descriptor here, which would recurse.
        return MessageDescriptor(
            LinkWorkflowNextRequest::class,
            LinkWorkflowNextRequest.Companion,
            listOf<FieldDescriptor<LinkWorkflowNextRequest, *>>(
                FieldDescriptor(
                    LinkWorkflowNextRequest.Companion::descriptor,
                    "workflow_session_id",
                    1,
                    FieldDescriptor.Type.Primitive.String(),
                    LinkWorkflowNextRequest::workflowSessionId,
                    jsonName = "workflowSessionId"
                ),
                FieldDescriptor(
                    LinkWorkflowNextRequest.Companion::descriptor,
                    "pane_outputs",
                    2,
                    FieldDescriptor.Type.Repeated<PaneOutput>(
                        FieldDescriptor.Type.Message(PaneOutput.Companion)
                    ),
                    LinkWorkflowNextRequest::paneOutputs,
                    jsonName = "paneOutputs"
                )
            ),
        )
    }
}
