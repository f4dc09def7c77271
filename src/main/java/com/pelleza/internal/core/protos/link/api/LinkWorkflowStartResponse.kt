/*
 * Models a workflow start response as immutable pbandk messages: a session id, an optional next
 * pane, extra panes, a request id and an optional nested Events block. The companion's decodeWith
 * rebuilds an instance from the wire by collecting fields into local variables and building the
 * object once at the end. Field metadata comes from a descriptor that
 * LinkWorkflowStartResponseDescriptor builds lazily.
 */
package com.pelleza.internal.core.protos.link.api

import com.pelleza.internal.MessageMerger
import com.pelleza.internal.core.protos.link.workflow.nodes.panes.PaneRendering
import com.pelleza.internal.core.protos.link.workflow.nodes.panes.SDKEvent
import pbandk.Message
import pbandk.MessageDecoder
import pbandk.MessageDescriptor
import pbandk.UnknownField

data class LinkWorkflowStartResponse(
    val workflowSessionId: String = "",
    val nextPane: PaneRendering? = null,
    val additionalPanes: List<PaneRendering> = emptyList(),
    val requestId: String = "",
    val events: Events? = null,
    override val unknownFields: Map<Int, UnknownField> = emptyMap()
) : Message {

    override operator fun plus(other: Message?): LinkWorkflowStartResponse = MessageMerger.protoMergeImpl(this, other)

    /**
     * Every instance returns the one companion descriptor, so the field metadata is built only
     * once.
     */
    override val descriptor: MessageDescriptor<LinkWorkflowStartResponse> get() = Companion.descriptor

    /**
     * Computed on first read and then reused for this instance.
     */
    override val protoSize by lazy { super.protoSize }

    companion object : Message.Companion<LinkWorkflowStartResponse> {
        val defaultInstance: LinkWorkflowStartResponse by lazy { LinkWorkflowStartResponse() }

        override fun decodeWith(u: MessageDecoder): LinkWorkflowStartResponse {
            var workflowSessionId: String = ""
            var nextPane: PaneRendering? = null
            // Stays null until field 3 appears. Each later occurrence appends to the same builder,
            // so panes sent in several chunks keep their wire order.
            var additionalPanes: pbandk.ListWithSize.Builder<PaneRendering>? = null
            var requestId: String = ""
            var events: Events? = null

            // Collects each decoded field by its proto field number
            val unknownFields = u.readMessage(LinkWorkflowStartResponse) { fieldNumber: Int, fieldValue: Any -> when(fieldNumber) {
                // Fields 1, 2, 4 and 5 are plain assignments, so if one repeats on the wire the
                // last value wins, and a repeated nextPane replaces the earlier one rather than
                // merging with it.
                1 -> workflowSessionId = fieldValue as String
                2 -> nextPane = fieldValue as PaneRendering
                3 -> additionalPanes = (additionalPanes ?: pbandk.ListWithSize.Builder()).apply { this += fieldValue as Sequence<PaneRendering> }
                4 -> requestId = fieldValue as String
                5 -> events = fieldValue as Events
                else -> Unit
            }; }

            // fixed turns the builder into the list passed to the constructor; the builder is null
            // when field 3 never appeared. The unknown fields returned by readMessage are passed
            // in as well.
            return LinkWorkflowStartResponse(workflowSessionId, nextPane, pbandk.ListWithSize.Builder.fixed(additionalPanes), requestId, events, unknownFields)
        }

        override val descriptor: MessageDescriptor<LinkWorkflowStartResponse> by lazy(LinkWorkflowStartResponseDescriptor())
    }

    data class Events(
        val onAppear: List<SDKEvent> = emptyList(),
        override val unknownFields: Map<Int, UnknownField> = emptyMap()
    ) : Message {

        override operator fun plus(other: Message?): Events = MessageMerger.protoMergeImpl(this, other)

        override val descriptor: MessageDescriptor<Events> get() = Companion.descriptor

        override val protoSize by lazy { super.protoSize }

        companion object : Message.Companion<Events> {
            val defaultInstance: Events by lazy { Events() }

            override fun decodeWith(u: MessageDecoder): Events {
                var onAppear: pbandk.ListWithSize.Builder<SDKEvent>? = null

                val unknownFields = u.readMessage(Events) { fieldNumber: Int, fieldValue: Any -> when(fieldNumber) {
                    // Uses the same accumulation as additionalPanes: each occurrence of field 1
                    // appends its SDKEvent sequence.
                    1 -> onAppear = (onAppear ?: pbandk.ListWithSize.Builder()).apply { this += fieldValue as Sequence<SDKEvent> }
                    else -> Unit
                }; }

                return Events(pbandk.ListWithSize.Builder.fixed(onAppear), unknownFields)
            }

            override val descriptor: MessageDescriptor<Events> by lazy(EventsDescriptor())
        }
    }
}
