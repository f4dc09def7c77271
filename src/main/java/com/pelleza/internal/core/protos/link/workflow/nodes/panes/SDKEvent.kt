package com.pelleza.internal.core.protos.link.workflow.nodes.panes

import com.pelleza.internal.protoMergeImpl
import pbandk.Message
import pbandk.MessageDecoder
import pbandk.MessageDescriptor
import pbandk.UnknownField

/**
 * An event that a pane hands to the SDK; no field of it is read here, so every field arrives in
 * unknownFields and is sent on unchanged.
 */
public data class SDKEvent(
    override val unknownFields: Map<Int, UnknownField> = emptyMap()
) : Message {
    override operator fun plus(other: Message?): SDKEvent = protoMergeImpl(other)

    override val descriptor: MessageDescriptor<SDKEvent> get() = Companion.descriptor

    override val protoSize: Int by lazy { super.protoSize }

    public companion object : Message.Companion<SDKEvent> {
        public val defaultInstance: SDKEvent by lazy { SDKEvent() }

        override fun decodeWith(u: MessageDecoder): SDKEvent = SDKEvent(u.readMessage(this) { _, _ -> })

        override val descriptor: MessageDescriptor<SDKEvent> by lazy {
            MessageDescriptor(messageClass = SDKEvent::class, messageCompanion = this, fields = emptyList())
        }
    }
}
