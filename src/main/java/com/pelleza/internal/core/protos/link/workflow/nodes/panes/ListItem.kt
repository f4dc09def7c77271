/*
 * Defines the ListItem protobuf message, built on pbandk: an id, an optional image appearance, a
 * colour string kept next to the image and optional localized title and subtitle. The companion's
 * decodeWith gathers fields from a MessageDecoder into locals and then builds one immutable
 * instance. The lazily built descriptor from ListItemDescriptor is what pbandk uses to encode,
 * size and merge it. A field missing from the input keeps its default, an empty string or null, so
 * a decoded instance may equal defaultInstance.
 */
package com.pelleza.internal.core.protos.link.workflow.nodes.panes

import com.pelleza.internal.protoMergeImpl
import pbandk.Message
import pbandk.MessageDecoder
import pbandk.MessageDescriptor
import pbandk.UnknownField

public data class ListItem(
    val id: String = "",
    val image: RenderedAssetAppearance? = null,
    val imageMissingColor: String = "",
    val title: LocalizedString? = null,
    val subtitle: LocalizedString? = null,
    override val unknownFields: Map<Int, UnknownField> = emptyMap()
) : Message {
    override operator fun plus(other: Message?) =
        protoMergeImpl(other)
    /**
     * The size is worked out once, on first access, and cached; this relies on every property
     * being a val, so the cached value cannot go stale.
     */
    override val protoSize by lazy { super.protoSize }

    override fun equals(other: Any?) = other is ListItem &&
        id == other.id &&
        image == other.image &&
        imageMissingColor == other.imageMissingColor &&
        title == other.title &&
        subtitle == other.subtitle &&
        unknownFields == other.unknownFields

    /**
     * Uses the usual 31 multiplier over the same six properties that equals compares, so equal
     * instances hash alike; a null message contributes 0.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + (image?.hashCode() ?: 0)
        result = 31 * result + imageMissingColor.hashCode()
        result = 31 * result + (title?.hashCode() ?: 0)
        result = 31 * result + (subtitle?.hashCode() ?: 0)
        result = 31 * result + unknownFields.hashCode()
        return result
    }

    override fun toString() = "ListItem(id=$id, image=$image, imageMissingColor=$imageMissingColor, title=$title, subtitle=$subtitle, unknownFields=$unknownFields)"
    override val descriptor: MessageDescriptor<ListItem>
        get() = Companion.descriptor

    public companion object : Message.Companion<ListItem> {
        val defaultInstance by lazy { ListItem() }

        /**
         * Each field number overwrites its local, so if field 1 arrives twice, for example "a"
         * then "b", the item is built with id "b".
         */
        override fun decodeWith(u: MessageDecoder): ListItem {
            var id: String = ""
            var image: RenderedAssetAppearance? = null
            var imageMissingColor: String = ""
            var title: LocalizedString? = null
            var subtitle: LocalizedString? = null

            // readMessage calls the lambda for each field it reads and returns the fields the
            // lambda did not take, keyed by number.
            val unknownFields = u.readMessage(this) { fieldNumber, fieldValue ->
                when (fieldNumber) {
                    // Field numbers 1 to 5 must match the numbers in ListItemDescriptor; any
                    // other number is kept in unknownFields, not dropped.
                    1 -> id = fieldValue as String
                    2 -> image = fieldValue as RenderedAssetAppearance
                    3 -> imageMissingColor = fieldValue as String
                    4 -> title = fieldValue as LocalizedString
                    5 -> subtitle = fieldValue as LocalizedString
                }
            }
            return ListItem(
                id = id,
                image = image,
                imageMissingColor = imageMissingColor,
                title = title,
                subtitle = subtitle,
                unknownFields = unknownFields
            )
        }

        /**
         * ListItemDescriptor is a function object, so lazy calls its invoke on first access. That
         * defers building the descriptor, whose fields point back to this companion, until
         * something asks for it.
         */
        override val descriptor: MessageDescriptor<ListItem> by lazy(ListItemDescriptor)
    }
}
