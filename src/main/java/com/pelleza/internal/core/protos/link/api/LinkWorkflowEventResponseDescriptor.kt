/*
 * Builds the descriptor that maps LinkWorkflowEventResponse field 1 to the requestId property,
 * with the proto name request_id and the JSON name requestId.
 */
package com.pelleza.internal.core.protos.link.api

import pbandk.FieldDescriptor
import pbandk.MessageDescriptor

public object LinkWorkflowEventResponseDescriptor : (() -> MessageDescriptor<LinkWorkflowEventResponse>) {
    override operator fun invoke(): MessageDescriptor<LinkWorkflowEventResponse> {
        // This runs inside the lazy initializer of Companion.descriptor. For that reason the
        // owning descriptor is passed as a property reference, because reading its value here
        // would recurse.
        return MessageDescriptor(
            LinkWorkflowEventResponse::class,
            LinkWorkflowEventResponse.Companion,
            listOf<FieldDescriptor<LinkWorkflowEventResponse, *>>(
                FieldDescriptor(
                    LinkWorkflowEventResponse.Companion::descriptor,
                    "request_id",
                    1,
                    FieldDescriptor.Type.Primitive.String(),
                    LinkWorkflowEventResponse::requestId,
                    jsonName = "requestId"
                )
            ),
        )
    }
}
