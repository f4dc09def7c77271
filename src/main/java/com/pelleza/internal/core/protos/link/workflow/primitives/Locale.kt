/*
 * Defines a protobuf message holding a display language and a repeated list of country codes, with
 * pbandk decoding and a lazily built descriptor. decodeWith stores field 1 as a string and gathers
 * field 2 into one list builder across callbacks, then builds a single immutable Locale. Merging
 * is handed to MessageMerger.
 */
package com.pelleza.internal.core.protos.link.workflow.primitives

import com.pelleza.internal.MessageMerger
import pbandk.FieldDescriptor
import pbandk.ListWithSize
import pbandk.Message
import pbandk.MessageDecoder
import pbandk.MessageDescriptor
import pbandk.UnknownField

data class Locale(
    val displayLanguage: String = "",
    val countryCodes: List<String> = emptyList(),
    override val unknownFields: Map<Int, UnknownField> = emptyMap(),
) : Message {
    override operator fun plus(other: Message?): Locale = MessageMerger.protoMergeImpl(this, other)

    override val descriptor: MessageDescriptor<Locale> get() = Companion.descriptor

    /**
     * The size is computed once per instance, and because every property is a val, the cached
     * value stays valid.
     */
    override val protoSize: Int by lazy { super.protoSize }

    companion object : Message.Companion<Locale> {
        val defaultInstance: Locale by lazy { Locale() }

        override fun decodeWith(u: MessageDecoder): Locale {
            var displayLanguage = ""
            // This stays null until field 2 is seen, so a message without country codes creates no
            // builder.
            var countryCodes: ListWithSize.Builder<String>? = null
            // Repeated values may arrive in several chunks, so they are accumulated in a builder
            val unknownFields = u.readMessage(Locale.Companion) { fieldNumber, fieldValue ->
                when (fieldNumber) {
                    // A later occurrence of field 1 overwrites an earlier one.
                    1 -> displayLanguage = fieldValue as String
                    // Each callback appends its sequence to the same builder. For example, a
                    // sequence of "US" followed by one of "CA" and "MX" yields a three-element
                    // list in that order.
                    2 -> countryCodes = (countryCodes ?: ListWithSize.Builder()).apply {
                        @Suppress("UNCHECKED_CAST")
                        this += fieldValue as Sequence<String>
                    }
                }
            }
            // fixed turns the accumulated builder, or its null absence, into the list passed to
            // the constructor.
            return Locale(displayLanguage, ListWithSize.Builder.fixed(countryCodes), unknownFields)
        }

        /**
         * Field 2 is declared as Repeated of String, which matches the Sequence cast in
         * decodeWith. The numbers here must stay in step with the cases there.
         */
        override val descriptor: MessageDescriptor<Locale> by lazy {
            MessageDescriptor(
                messageClass = Locale::class,
                messageCompanion = Locale.Companion,
                fields = listOf(
                    FieldDescriptor(
                        messageDescriptor = Locale.Companion::descriptor,
                        name = "display_language",
                        number = 1,
                        type = FieldDescriptor.Type.Primitive.String(),
                        value = Locale::displayLanguage,
                        oneofMember = false,
                        jsonName = "displayLanguage"
                    ),
                    FieldDescriptor(
                        messageDescriptor = Locale.Companion::descriptor,
                        name = "country_codes",
                        number = 2,
                        type = FieldDescriptor.Type.Repeated(valueType = FieldDescriptor.Type.Primitive.String()),
                        value = Locale::countryCodes,
                        oneofMember = false,
                        jsonName = "countryCodes"
                    )
                )
            )
        }
    }
}
