package com.pelleza.internal.core.protos.link.api

import com.pelleza.internal.MessageMerger
import com.pelleza.internal.core.protos.link.workflow.nodes.panes.PaneRendering
import pbandk.ListWithSize
import pbandk.Message
import pbandk.MessageDecoder
import pbandk.MessageDescriptor
import pbandk.UnknownField

/**
 * Response from a request to the Link Workflow.
 * The response will have a workflowSessionId and the next pane to display if there is one
 * available.
 */
public data class LinkWorkflowNextResponse(
    public val workflowSessionId: String = "",
    public val nextPane: PaneRendering? = null,
    public val additionalPanes: List<PaneRendering> = emptyList(),
    /** An ID for the request that prompted this response */
    public val requestId: String = "",
    override val unknownFields: Map<Int, UnknownField> = emptyMap()
) : Message {
    override val descriptor: MessageDescriptor<LinkWorkflowNextResponse>
        get() = LinkWorkflowNextResponse.descriptor

    /**
     * Combining with another message goes through MessageMerger rather than per-field code here.
     */
    override fun plus(other: Message?): LinkWorkflowNextResponse =
        MessageMerger.merge(this, other)

    /**
     * Computed once on first access; safe to cache because every property is a val.
     */
    override val protoSize: Int by lazy { super.protoSize }

    public companion object : Message.Companion<LinkWorkflowNextResponse> {
        public val defaultInstance: LinkWorkflowNextResponse by lazy { LinkWorkflowNextResponse() }

        /**
         * The descriptor is built on first use, which lets it refer back to this companion.
         */
        override val descriptor: MessageDescriptor<LinkWorkflowNextResponse> by lazy(LinkWorkflowNextResponseDescriptor)

        override fun decodeWith(u: MessageDecoder): LinkWorkflowNextResponse {
            // Defaults match the constructor's, so a decoded message lacking a field equals one
            // built without it.
            var workflowSessionId = ""
            var nextPane: PaneRendering? = null
            var additionalPanes: ListWithSize.Builder<PaneRendering>? = null
            var requestId = ""
            // Each decoded field is written into its local, so a field absent from the input keeps
            // the default set just above; readMessage returns the fields it did not recognise.
            val unknownFields = u.readMessage(LinkWorkflowNextResponse) { fieldNumber, fieldValue ->
                when (fieldNumber) {
                    1 -> workflowSessionId = fieldValue as String
                    2 -> nextPane = fieldValue as PaneRendering
                    3 -> additionalPanes = (additionalPanes ?: ListWithSize.Builder()).apply {
                        this += fieldValue as Sequence<PaneRendering>
                    }
                    4 -> requestId = fieldValue as String
                }
            }
            return LinkWorkflowNextResponse(
                workflowSessionId,
                nextPane,
                ListWithSize.Builder.fixed(additionalPanes),
                requestId,
                unknownFields
            )
        }
    }
}
