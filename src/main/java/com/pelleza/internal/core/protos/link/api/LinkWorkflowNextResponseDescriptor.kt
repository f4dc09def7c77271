package com.pelleza.internal.core.protos.link.api

import com.pelleza.internal.RequestIdGetter
import com.pelleza.internal.RequestIdSetter
import com.pelleza.internal.WorkflowSessionIdGetter
import com.pelleza.internal.WorkflowSessionIdSetter
import com.pelleza.internal.AdditionalPanesGetter
import com.pelleza.internal.AdditionalPanesSetter
import com.pelleza.internal.NextPaneGetter
import com.pelleza.internal.NextPaneSetter
import com.pelleza.internal.core.protos.link.workflow.nodes.panes.PaneRendering
import pbandk.FieldDescriptor
import pbandk.FieldDescriptor.Type
import pbandk.MessageDescriptor

/**
 * Describes the four wire fields; numbers 1 to 4 are the protobuf tags and must stay stable, since
 * changing one breaks decoding of messages written with the old number.
 */
internal object LinkWorkflowNextResponseDescriptor :
    () -> MessageDescriptor<LinkWorkflowNextResponse> {
    /**
     * Each entry pairs the proto name with the Kotlin property name, plus a getter and setter for
     * reading and writing that field.
     */
    override fun invoke(): MessageDescriptor<LinkWorkflowNextResponse> =
        MessageDescriptor(
            LinkWorkflowNextResponse::class,
            LinkWorkflowNextResponse,
            listOf(
                FieldDescriptor(
                    WorkflowSessionIdGetter(LinkWorkflowNextResponse),
                    "workflow_session_id",
                    1,
                    Type.Primitive.String(),
                    WorkflowSessionIdSetter.instance,
                    false,
                    "workflowSessionId"
                ),
                FieldDescriptor(
                    NextPaneGetter(LinkWorkflowNextResponse),
                    "next_pane",
                    2,
                    Type.Message(PaneRendering.Companion),
                    NextPaneSetter.instance,
                    false,
                    "nextPane"
                ),
                FieldDescriptor(
                    AdditionalPanesGetter(LinkWorkflowNextResponse),
                    "additional_panes",
                    3,
                    Type.Repeated(Type.Message(PaneRendering.Companion)),
                    AdditionalPanesSetter.instance,
                    false,
                    "additionalPanes"
                ),
                FieldDescriptor(
                    RequestIdGetter(LinkWorkflowNextResponse),
                    "request_id",
                    4,
                    Type.Primitive.String(),
                    RequestIdSetter.instance,
                    false,
                    "requestId"
                )
            )
        )
}
