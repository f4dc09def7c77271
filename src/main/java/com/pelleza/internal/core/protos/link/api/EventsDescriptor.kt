/*
 * Builds the pbandk descriptor for the nested Events message: one repeated field, number 1, that
 * holds SDKEvent messages and is read through the onAppear property.
 */
package com.pelleza.internal.core.protos.link.api

import com.pelleza.internal.core.protos.link.workflow.nodes.panes.SDKEvent
import pbandk.FieldDescriptor
import pbandk.MessageDescriptor

/**
 * Implements Function0 so an instance can be handed straight to lazy, which calls invoke once, the
 * first time Events.descriptor is read.
 */
internal class EventsDescriptor : Function0<MessageDescriptor<LinkWorkflowStartResponse.Events>> {
    override operator fun invoke(): MessageDescriptor<LinkWorkflowStartResponse.Events> {
        val messageClass = LinkWorkflowStartResponse.Events::class
        val messageCompanion = LinkWorkflowStartResponse.Events
        return MessageDescriptor(messageClass, messageCompanion, listOf(FieldDescriptor(
            messageCompanion::descriptor,
            "on_appear",
            1,
            FieldDescriptor.Type.Repeated(FieldDescriptor.Type.Message(SDKEvent)),
            LinkWorkflowStartResponse.Events::onAppear,
            false,
            "onAppear")
        ))
    }
}
