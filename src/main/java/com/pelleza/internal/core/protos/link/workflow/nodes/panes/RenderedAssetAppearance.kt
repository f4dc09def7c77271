/*
 * Holds the asset to draw for one screen appearance. Only the dark appearance is a known field, so
 * anything else the message carries stays in unknownFields. It decodes field 1 into a local,
 * builds an immutable message and encodes through its lazy descriptor.
 */
package com.pelleza.internal.core.protos.link.workflow.nodes.panes

import com.pelleza.internal.protoMergeImpl
import pbandk.FieldDescriptor
import pbandk.Message
import pbandk.MessageDecoder
import pbandk.MessageDescriptor
import pbandk.UnknownField

/**
 * The asset to show for an appearance of the screen.
 */
public data class RenderedAssetAppearance(
    val darkAppearance: RenderedAsset? = null,
    override val unknownFields: Map<Int, UnknownField> = emptyMap()
) : Message {
    override operator fun plus(other: Message?): RenderedAssetAppearance = protoMergeImpl(other)

    override val descriptor: MessageDescriptor<RenderedAssetAppearance> get() = Companion.descriptor

    /**
     * Computed once on first use; the vals never change, so the cached size stays valid.
     */
    override val protoSize: Int by lazy { super.protoSize }

    public companion object : Message.Companion<RenderedAssetAppearance> {
        public val defaultInstance: RenderedAssetAppearance by lazy { RenderedAssetAppearance() }

        override fun decodeWith(u: MessageDecoder): RenderedAssetAppearance {
            var darkAppearance: RenderedAsset? = null
            val unknownFields = u.readMessage(this) { fieldNumber, fieldValue ->
                when (fieldNumber) {
                    // Each time field 1 is handed in, it replaces the value held before.
                    1 -> darkAppearance = fieldValue as RenderedAsset
                }
            }
            // Without field 1, darkAppearance stays null, so an empty input equals
            // defaultInstance.
            return RenderedAssetAppearance(darkAppearance, unknownFields)
        }

        override val descriptor: MessageDescriptor<RenderedAssetAppearance> by lazy {
            MessageDescriptor(
                messageClass = RenderedAssetAppearance::class,
                messageCompanion = this,
                fields = listOf(
                    FieldDescriptor(
                        messageDescriptor = this::descriptor,
                        name = "dark_appearance",
                        number = 1,
                        type = FieldDescriptor.Type.Message(RenderedAsset),
                        value = RenderedAssetAppearance::darkAppearance,
                        jsonName = "darkAppearance"
                    )
                )
            )
        }
    }
}
