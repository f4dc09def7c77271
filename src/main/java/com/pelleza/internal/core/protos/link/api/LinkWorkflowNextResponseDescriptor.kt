/*
 * Builds the pbandk descriptor for LinkWorkflowNextResponse, pairing each of its four fields with
 * a field number, wire type and the property holding its value. The response companion passes this
 * object to lazy, so invoke runs once, on first access to descriptor. Field numbers 1 to 4 must
 * match the cases in decodeWith; changing one side alone would leave that field among
 * unknownFields. additional_panes is Repeated, matching the list builder the decoder fills.
 */
package com.pelleza.internal.core.protos.link.api

import com.pelleza.internal.core.protos.link.workflow.nodes.panes.PaneRendering
import pbandk.FieldDescriptor
import pbandk.FieldDescriptor.Type
import pbandk.MessageDescriptor

/**
 * As a function type, the object can go straight to lazy; Companion::descriptor is only a property
 * reference, so building entries does not read the descriptor mid-initialisation.
 */
internal object LinkWorkflowNextResponseDescriptor :
    () -> MessageDescriptor<LinkWorkflowNextResponse> {
    /**
     * Each entry pairs the proto name with the Kotlin property name, plus the descriptor it
     * belongs to and the property that holds its value.
     */
    override fun invoke(): MessageDescriptor<LinkWorkflowNextResponse> =
        MessageDescriptor(
            LinkWorkflowNextResponse::class,
            LinkWorkflowNextResponse,
            listOf(
                FieldDescriptor(
                    LinkWorkflowNextResponse.Companion::descriptor,
                    "workflow_session_id",
                    1,
                    Type.Primitive.String(),
                    LinkWorkflowNextResponse::workflowSessionId,
                    false,
                    "workflowSessionId"
                ),
                FieldDescriptor(
                    LinkWorkflowNextResponse.Companion::descriptor,
                    "next_pane",
                    2,
                    Type.Message(PaneRendering.Companion),
                    LinkWorkflowNextResponse::nextPane,
                    false,
                    "nextPane"
                ),
                FieldDescriptor(
                    LinkWorkflowNextResponse.Companion::descriptor,
                    "additional_panes",
                    3,
                    Type.Repeated(Type.Message(PaneRendering.Companion)),
                    LinkWorkflowNextResponse::additionalPanes,
                    false,
                    "additionalPanes"
                ),
                FieldDescriptor(
                    LinkWorkflowNextResponse.Companion::descriptor,
                    "request_id",
                    4,
                    Type.Primitive.String(),
                    LinkWorkflowNextResponse::requestId,
                    false,
                    "requestId"
                )
            )
        )
}
