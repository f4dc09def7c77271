/*
 * Holds a session id string in field 1 and a repeated list of PaneOutput messages in field 2, plus
 * any fields the decoder did not match, and rebuilds instances from a pbandk MessageDecoder.
 * decodeWith collects values into locals while readMessage walks the input, then fixes the pane
 * list and builds an immutable instance. The field layout comes from the descriptor that
 * LinkWorkflowNextRequestDescriptor builds on first use.
 */
package com.pelleza.internal.core.protos.link.api

import com.pelleza.internal.core.protos.link.workflow.nodes.panes.PaneOutput
import com.pelleza.internal.protoMergeImpl
import pbandk.ListWithSize
import pbandk.Message
import pbandk.MessageDecoder
import pbandk.MessageDescriptor
import pbandk.UnknownField

public data class LinkWorkflowNextRequest(
    public val workflowSessionId: String = "",
    public val paneOutputs: List<PaneOutput> = emptyList(),
    override val unknownFields: Map<Int, UnknownField> = emptyMap()
) : Message {
    override operator fun plus(other: Message?): LinkWorkflowNextRequest = protoMergeImpl(other)

    override val descriptor: MessageDescriptor<LinkWorkflowNextRequest>
        get() = Companion.descriptor

    override val protoSize: Int by lazy { super.protoSize }

    public companion object : Message.Companion<LinkWorkflowNextRequest> {
        public val defaultInstance: LinkWorkflowNextRequest by lazy { LinkWorkflowNextRequest() }

        override fun decodeWith(u: MessageDecoder): LinkWorkflowNextRequest {
            var workflowSessionId = ""
            // Stays null until the first field-2 entry arrives, so a message with no pane outputs
            // hands null to fixed.
            var paneOutputs: ListWithSize.Builder<PaneOutput>? = null
            val unknownFields = u.readMessage(this) { fieldNumber, fieldValue ->
                when (fieldNumber) {
                    1 -> workflowSessionId = fieldValue as String
                    // Repeated entries may arrive in several chunks, so they are accumulated
                    2 -> paneOutputs = (paneOutputs ?: ListWithSize.Builder()).apply {
                        // Each chunk is appended in arrival order, after the entries from earlier
                        // chunks.
                        this += fieldValue as Sequence<PaneOutput>
                    }
                }
            }
            return LinkWorkflowNextRequest(
                workflowSessionId,
                ListWithSize.Builder.fixed(paneOutputs),
                unknownFields
            )
        }

        override val descriptor: MessageDescriptor<LinkWorkflowNextRequest> by lazy(
            LinkWorkflowNextRequestDescriptor
        )
    }
}
