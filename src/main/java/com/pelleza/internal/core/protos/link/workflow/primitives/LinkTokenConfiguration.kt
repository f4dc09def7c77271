/*
 * Defines an immutable protobuf message with three string fields and the pbandk code that decodes
 * and describes it. decodeWith fills local variables from the decoder's per-field callback and
 * builds one instance at the end. Encoding, size and JSON handling read the field list in the
 * lazily built descriptor, and merging is handed to MessageMerger.
 */
package com.pelleza.internal.core.protos.link.workflow.primitives

import com.pelleza.internal.MessageMerger
import pbandk.FieldDescriptor
import pbandk.Message
import pbandk.MessageDecoder
import pbandk.MessageDescriptor
import pbandk.UnknownField

data class LinkTokenConfiguration(
    val linkToken: String = "",
    val linkOpenId: String = "",
    val linkPersistentId: String = "",
    override val unknownFields: Map<Int, UnknownField> = emptyMap(),
) : Message {
    /**
     * Merging is delegated entirely to MessageMerger.protoMergeImpl, and this class adds no merge
     * rules of its own.
     */
    override operator fun plus(other: Message?): LinkTokenConfiguration = MessageMerger.protoMergeImpl(this, other)

    override val descriptor: MessageDescriptor<LinkTokenConfiguration> get() = Companion.descriptor

    /**
     * The size from the default implementation is cached per instance, which stays consistent
     * because every property is a val and cannot change afterwards.
     */
    override val protoSize: Int by lazy { super.protoSize }

    companion object : Message.Companion<LinkTokenConfiguration> {
        /**
         * This shared instance is built on first access, with every field at its default.
         */
        val defaultInstance: LinkTokenConfiguration by lazy { LinkTokenConfiguration() }

        override fun decodeWith(u: MessageDecoder): LinkTokenConfiguration {
            var linkToken = ""
            var linkOpenId = ""
            // Fields absent from the input keep these initial values.
            var linkPersistentId = ""
            // Collects each known field by its proto number; anything else ends up in unknownFields
            val unknownFields = u.readMessage(LinkTokenConfiguration.Companion) { fieldNumber, fieldValue ->
                when (fieldNumber) {
                    // If the same number appears again, the assignment overwrites the earlier
                    // value, so the last one read wins.
                    1 -> linkToken = fieldValue as String
                    2 -> linkOpenId = fieldValue as String
                    3 -> linkPersistentId = fieldValue as String
                }
            }
            // The positional arguments follow constructor order: token, open id, persistent id,
            // then unknown fields.
            return LinkTokenConfiguration(linkToken, linkOpenId, linkPersistentId, unknownFields)
        }

        /**
         * The descriptor is built once on first use. Each field refers back through the property
         * reference Companion::descriptor rather than its value, because reading descriptor inside
         * its own initializer would recurse. The numbers 1 to 3 here must match the cases in
         * decodeWith.
         */
        override val descriptor: MessageDescriptor<LinkTokenConfiguration> by lazy {
            MessageDescriptor(
                messageClass = LinkTokenConfiguration::class,
                messageCompanion = LinkTokenConfiguration.Companion,
                fields = listOf(
                    FieldDescriptor(
                        messageDescriptor = LinkTokenConfiguration.Companion::descriptor,
                        name = "link_token",
                        number = 1,
                        type = FieldDescriptor.Type.Primitive.String(),
                        value = LinkTokenConfiguration::linkToken,
                        oneofMember = false,
                        jsonName = "linkToken"
                    ),
                    FieldDescriptor(
                        messageDescriptor = LinkTokenConfiguration.Companion::descriptor,
                        name = "link_open_id",
                        number = 2,
                        type = FieldDescriptor.Type.Primitive.String(),
                        value = LinkTokenConfiguration::linkOpenId,
                        oneofMember = false,
                        jsonName = "linkOpenId"
                    ),
                    FieldDescriptor(
                        messageDescriptor = LinkTokenConfiguration.Companion::descriptor,
                        name = "link_persistent_id",
                        number = 3,
                        type = FieldDescriptor.Type.Primitive.String(),
                        value = LinkTokenConfiguration::linkPersistentId,
                        oneofMember = false,
                        jsonName = "linkPersistentId"
                    )
                )
            )
        }
    }
}
