/*
 * Part of the pbandk stand-in (see ../Message.kt): the well-known google.protobuf.Timestamp.
 */
package pbandk.wkt

import pbandk.FieldDescriptor
import pbandk.Message
import pbandk.MessageDecoder
import pbandk.MessageDescriptor
import pbandk.UnknownField
import pbandk.decodeFromByteArray
import pbandk.encodeToByteArray

/**
 * Protobuf message of seconds and nanos; decoding takes fields 1 and 2 from readMessage's callback
 * and its returned map as unknownFields, and plus decodes both messages' concatenated encodings.
 */
data class Timestamp(
    val seconds: Long = 0L,
    val nanos: Int = 0,
    override val unknownFields: Map<Int, UnknownField> = emptyMap()
) : Message {
    override operator fun plus(other: Message?): Timestamp =
        if (other == null) this else decodeFromByteArray(encodeToByteArray() + other.encodeToByteArray())

    override val descriptor: MessageDescriptor<Timestamp> get() = Companion.descriptor

    companion object : Message.Companion<Timestamp> {
        override fun decodeWith(u: MessageDecoder): Timestamp {
            var seconds = 0L
            var nanos = 0
            val unknownFields = u.readMessage(this) { fieldNumber, fieldValue ->
                when (fieldNumber) {
                    1 -> seconds = fieldValue as Long
                    2 -> nanos = fieldValue as Int
                }
            }
            return Timestamp(seconds, nanos, unknownFields)
        }

        override val descriptor: MessageDescriptor<Timestamp> by lazy {
            MessageDescriptor(
                messageClass = Timestamp::class,
                messageCompanion = this,
                fields = listOf(
                    FieldDescriptor(this::descriptor, "seconds", 1, FieldDescriptor.Type.Primitive.Int64(), Timestamp::seconds, jsonName = "seconds"),
                    FieldDescriptor(this::descriptor, "nanos", 2, FieldDescriptor.Type.Primitive.Int32(), Timestamp::nanos, jsonName = "nanos")
                )
            )
        }
    }
}
