/*
 * Defines a protobuf message with an optional title. Its decoder reads field 1, and its descriptor
 * lets the library encode the message and work out its size.
 */
package com.pelleza.internal.core.protos.link.workflow.nodes.panes

import com.pelleza.internal.protoMergeImpl
import pbandk.FieldDescriptor
import pbandk.Message
import pbandk.MessageDecoder
import pbandk.MessageDescriptor
import pbandk.UnknownField

/**
 * A button of a pane, with its title.
 */
public data class Button(
    val title: LocalizedString? = null,
    override val unknownFields: Map<Int, UnknownField> = emptyMap()
) : Message {
    /**
     * Merges by encoding both messages and decoding the joined bytes, so a later title replaces an
     * earlier one: title A plus title B gives B, while A plus an empty Button keeps A.
     */
    override operator fun plus(other: Message?): Button = protoMergeImpl(other)

    override val descriptor: MessageDescriptor<Button> get() = Companion.descriptor

    /**
     * Computed on first use and then kept, which holds because every property is a val of an
     * immutable data class.
     */
    override val protoSize: Int by lazy { super.protoSize }

    public companion object : Message.Companion<Button> {
        public val defaultInstance: Button by lazy { Button() }

        override fun decodeWith(u: MessageDecoder): Button {
            var title: LocalizedString? = null
            // Field numbers that the descriptor does not know come back as unknownFields and are
            // kept, so re-encoding writes them again.
            val unknownFields = u.readMessage(this) { fieldNumber, fieldValue ->
                when (fieldNumber) {
                    1 -> title = fieldValue as LocalizedString
                }
            }
            return Button(title, unknownFields)
        }

        override val descriptor: MessageDescriptor<Button> by lazy {
            MessageDescriptor(
                messageClass = Button::class,
                messageCompanion = this,
                fields = listOf(
                    FieldDescriptor(
                        messageDescriptor = this::descriptor,
                        name = "title",
                        number = 1,
                        type = FieldDescriptor.Type.Message(LocalizedString),
                        value = Button::title,
                        jsonName = "title"
                    )
                )
            )
        }
    }
}
