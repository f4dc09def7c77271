/*
 * Holds one decoded string in field number 1, plus any fields the decoder did not match, and
 * rebuilds instances from a pbandk MessageDecoder. The field layout used for sizing and encoding
 * comes from the descriptor that LinkWorkflowEventResponseDescriptor builds on first use.
 */
package com.pelleza.internal.core.protos.link.api

import com.pelleza.internal.protoMergeImpl
import pbandk.Message
import pbandk.MessageDecoder
import pbandk.MessageDescriptor
import pbandk.UnknownField

public data class LinkWorkflowEventResponse(
    public val requestId: String = "",
    override val unknownFields: Map<Int, UnknownField> = emptyMap()
) : Message {
    override operator fun plus(other: Message?): LinkWorkflowEventResponse = protoMergeImpl(other)

    override val descriptor: MessageDescriptor<LinkWorkflowEventResponse>
        get() = Companion.descriptor

    /**
     * Computed once per instance; every property is a val, so the cached size cannot go stale.
     */
    override val protoSize: Int by lazy { super.protoSize }

    public companion object : Message.Companion<LinkWorkflowEventResponse> {
        public val defaultInstance: LinkWorkflowEventResponse by lazy { LinkWorkflowEventResponse() }

        override fun decodeWith(u: MessageDecoder): LinkWorkflowEventResponse {
            var requestId = ""
            val unknownFields = u.readMessage(this) { fieldNumber, fieldValue ->
                when (fieldNumber) {
                    // If field 1 appears twice, the later value wins; readMessage returns fields
                    // with any other number as unknownFields.
                    1 -> requestId = fieldValue as String
                }
            }
            return LinkWorkflowEventResponse(requestId, unknownFields)
        }

        override val descriptor: MessageDescriptor<LinkWorkflowEventResponse> by lazy(
            LinkWorkflowEventResponseDescriptor
        )
    }
}
