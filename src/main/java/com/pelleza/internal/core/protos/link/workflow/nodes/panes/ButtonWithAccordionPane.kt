/*
 * Defines the protobuf messages of the institution pane: a Rendering with five single message
 * fields and a repeated list of Items, and the Item with its label, icon and detail. Each
 * companion decodes its message field number by field number and describes its fields, and the
 * library encodes and sizes the message from that descriptor. plus merges two messages by encoding
 * both and decoding the concatenated bytes, so merging relies on the decoders below.
 */
package com.pelleza.internal.core.protos.link.workflow.nodes.panes

import com.pelleza.internal.protoMergeImpl
import pbandk.FieldDescriptor
import pbandk.ListWithSize
import pbandk.Message
import pbandk.MessageDecoder
import pbandk.MessageDescriptor
import pbandk.UnknownField

/**
 * The pane about one institution: a header, its logo, a button with a disclaimer, and an accordion
 * of items.
 */
public object ButtonWithAccordionPane {

    /**
     * Fields 1 to 6 follow the order of the properties: header, institution, headerAsset, button,
     * buttonDisclaimer, then items. A Rendering built without arguments has every single field
     * null and no items.
     */
    public data class Rendering(
        val header: LocalizedString? = null,
        val institution: LocalizedString? = null,
        val headerAsset: RenderedAsset? = null,
        val button: Button? = null,
        val buttonDisclaimer: LocalizedString? = null,
        val items: List<Item> = emptyList(),
        override val unknownFields: Map<Int, UnknownField> = emptyMap()
    ) : Message {
        /**
         * Merging goes through the decoder. Single fields present in other replace these ones,
         * while items append, so a rendering with two items plus one with a single item gives
         * three items in that order.
         */
        override operator fun plus(other: Message?): Rendering = protoMergeImpl(other)

        /**
         * Returns the shared companion descriptor, so every instance describes its fields the same
         * way.
         */
        override val descriptor: MessageDescriptor<Rendering> get() = Companion.descriptor

        /**
         * Computed on first use and then kept for this instance.
         */
        override val protoSize: Int by lazy { super.protoSize }

        /**
         * One row of the accordion: its label and icon, and the detail it opens to.
         */
        public data class Item(
            val label: LocalizedString? = null,
            val icon: RenderedAssetAppearance? = null,
            val detail: LocalizedString? = null,
            override val unknownFields: Map<Int, UnknownField> = emptyMap()
        ) : Message {
            /**
             * Same merge as Rendering: a label, icon or detail present in other replaces this one,
             * and an absent one keeps it.
             */
            override operator fun plus(other: Message?): Item = protoMergeImpl(other)

            override val descriptor: MessageDescriptor<Item> get() = Companion.descriptor

            /**
             * As with Rendering, computed on first use and then kept.
             */
            override val protoSize: Int by lazy { super.protoSize }

            public companion object : Message.Companion<Item> {
                override fun decodeWith(u: MessageDecoder): Item {
                    var label: LocalizedString? = null
                    var icon: RenderedAssetAppearance? = null
                    var detail: LocalizedString? = null
                    // The lambda runs for each known field occurrence, and a repeated label simply
                    // overwrites, so the last one wins. Unknown numbers come back in
                    // unknownFields.
                    val unknownFields = u.readMessage(this) { fieldNumber, fieldValue ->
                        when (fieldNumber) {
                            1 -> label = fieldValue as LocalizedString
                            // The icon is a RenderedAssetAppearance, whereas the Rendering's
                            // header asset at field 3 is a RenderedAsset, which is a different
                            // message.
                            2 -> icon = fieldValue as RenderedAssetAppearance
                            3 -> detail = fieldValue as LocalizedString
                        }
                    }
                    return Item(label, icon, detail, unknownFields)
                }

                /**
                 * Built lazily on first use. Each field refers back through the property reference
                 * this::descriptor rather than its value, which is still being built at that
                 * point.
                 */
                override val descriptor: MessageDescriptor<Item> by lazy {
                    MessageDescriptor(
                        messageClass = Item::class,
                        messageCompanion = this,
                        fields = listOf(
                            FieldDescriptor(
                                messageDescriptor = this::descriptor,
                                name = "label",
                                number = 1,
                                type = FieldDescriptor.Type.Message(LocalizedString),
                                value = Item::label,
                                jsonName = "label"
                            ),
                            FieldDescriptor(
                                messageDescriptor = this::descriptor,
                                name = "icon",
                                number = 2,
                                type = FieldDescriptor.Type.Message(RenderedAssetAppearance),
                                value = Item::icon,
                                jsonName = "icon"
                            ),
                            FieldDescriptor(
                                messageDescriptor = this::descriptor,
                                name = "detail",
                                number = 3,
                                type = FieldDescriptor.Type.Message(LocalizedString),
                                value = Item::detail,
                                jsonName = "detail"
                            )
                        )
                    )
                }
            }
        }

        public companion object : Message.Companion<Rendering> {
            /**
             * Single fields follow the same last-one-wins rule as Item's decoder.
             */
            override fun decodeWith(u: MessageDecoder): Rendering {
                var header: LocalizedString? = null
                var institution: LocalizedString? = null
                var headerAsset: RenderedAsset? = null
                var button: Button? = null
                var buttonDisclaimer: LocalizedString? = null
                // Stays null until field 6 first appears, and the builder is created only then.
                var items: ListWithSize.Builder<Item>? = null
                val unknownFields = u.readMessage(this) { fieldNumber, fieldValue ->
                    when (fieldNumber) {
                        1 -> header = fieldValue as LocalizedString
                        2 -> institution = fieldValue as LocalizedString
                        3 -> headerAsset = fieldValue as RenderedAsset
                        4 -> button = fieldValue as Button
                        5 -> buttonDisclaimer = fieldValue as LocalizedString
                        // Each occurrence of field 6 hands over a sequence of items, which is
                        // appended to the builder. Items spread over several occurrences, as after
                        // a merge, therefore end up in one list in arrival order.
                        6 -> items = (items ?: ListWithSize.Builder()).apply { this += fieldValue as Sequence<Item> }
                    }
                }
                // fixed turns the collected items into the list that Rendering holds.
                return Rendering(
                    header, institution, headerAsset, button, buttonDisclaimer,
                    ListWithSize.Builder.fixed(items), unknownFields
                )
            }

            /**
             * items is declared Repeated over the Item message type, so the encoder writes each
             * item as its own field 6 entry, the form the decoder above collects.
             */
            override val descriptor: MessageDescriptor<Rendering> by lazy {
                MessageDescriptor(
                    messageClass = Rendering::class,
                    messageCompanion = this,
                    fields = listOf(
                        FieldDescriptor(
                            messageDescriptor = this::descriptor,
                            name = "header",
                            number = 1,
                            type = FieldDescriptor.Type.Message(LocalizedString),
                            value = Rendering::header,
                            jsonName = "header"
                        ),
                        FieldDescriptor(
                            messageDescriptor = this::descriptor,
                            name = "institution",
                            number = 2,
                            type = FieldDescriptor.Type.Message(LocalizedString),
                            value = Rendering::institution,
                            jsonName = "institution"
                        ),
                        FieldDescriptor(
                            messageDescriptor = this::descriptor,
                            name = "header_asset",
                            number = 3,
                            type = FieldDescriptor.Type.Message(RenderedAsset),
                            value = Rendering::headerAsset,
                            jsonName = "headerAsset"
                        ),
                        FieldDescriptor(
                            messageDescriptor = this::descriptor,
                            name = "button",
                            number = 4,
                            type = FieldDescriptor.Type.Message(Button),
                            value = Rendering::button,
                            jsonName = "button"
                        ),
                        FieldDescriptor(
                            messageDescriptor = this::descriptor,
                            name = "button_disclaimer",
                            number = 5,
                            type = FieldDescriptor.Type.Message(LocalizedString),
                            value = Rendering::buttonDisclaimer,
                            jsonName = "buttonDisclaimer"
                        ),
                        FieldDescriptor(
                            messageDescriptor = this::descriptor,
                            name = "items",
                            number = 6,
                            type = FieldDescriptor.Type.Repeated<Item>(FieldDescriptor.Type.Message(Item)),
                            value = Rendering::items,
                            jsonName = "items"
                        )
                    )
                )
            }
        }
    }
}
