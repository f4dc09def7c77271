/*
 * Builds the pbandk descriptor for LinkWorkflowStartResponse, listing its five fields with the
 * proto name, number, type, property getter and camelCase name of each. Field numbers 1 to 5 must
 * stay in step with the when branches in decodeWith, which assigns each decoded value by its
 * number and casts it to the type declared here.
 */
package com.pelleza.internal.core.protos.link.api

import com.pelleza.internal.core.protos.link.workflow.nodes.panes.PaneRendering
import pbandk.FieldDescriptor
import pbandk.MessageDescriptor

internal class LinkWorkflowStartResponseDescriptor : Function0<MessageDescriptor<LinkWorkflowStartResponse>> {
    /**
     * Each call builds a new descriptor; the companion's lazy delegate ensures this happens only
     * once.
     */
    override operator fun invoke(): MessageDescriptor<LinkWorkflowStartResponse> {
        val messageClass = LinkWorkflowStartResponse::class
        val messageCompanion = LinkWorkflowStartResponse
        // Each FieldDescriptor gets messageCompanion::descriptor as a property reference rather
        // than its value, so the descriptor is not read while it is still being built. Field 3 is
        // repeated, so decodeWith receives it as a sequence. Field 5 points at the nested Events
        // companion, whose own descriptor comes from EventsDescriptor.
        return MessageDescriptor(messageClass, messageCompanion, listOf(FieldDescriptor(
            messageCompanion::descriptor,
            "workflow_session_id",
            1,
            FieldDescriptor.Type.Primitive.String(),
            LinkWorkflowStartResponse::workflowSessionId,
            false,
            "workflowSessionId"),
                FieldDescriptor(
                        messageCompanion::descriptor,
                        "next_pane",
                        2,
                        FieldDescriptor.Type.Message(PaneRendering),
                        LinkWorkflowStartResponse::nextPane,
                        false,
                        "nextPane"
                ),
                FieldDescriptor(
                        messageCompanion::descriptor,
                        "additional_panes",
                        3,
                        FieldDescriptor.Type.Repeated(FieldDescriptor.Type.Message(PaneRendering)),
                        LinkWorkflowStartResponse::additionalPanes,
                        false,
                        "additionalPanes"
                ),
                FieldDescriptor(
                        messageCompanion::descriptor,
                        "request_id",
                        4,
                        FieldDescriptor.Type.Primitive.String(),
                        LinkWorkflowStartResponse::requestId,
                        false,
                        "requestId"
                ),
                FieldDescriptor(
                    messageCompanion::descriptor,
                    "events",
                    5,
                    FieldDescriptor.Type.Message(LinkWorkflowStartResponse.Events),
                    LinkWorkflowStartResponse::events,
                    false,
                    "events"
                )
        ))
    }
}
