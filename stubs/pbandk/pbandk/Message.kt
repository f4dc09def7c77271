/*
 * Stand-in for the pbandk protobuf runtime, which no registry here serves: the small part of its
 * API that the project's generated messages call, written from those callers. Encoding and
 * decoding (Wire.kt) follow the protobuf wire format, driven by the message descriptors.
 */
package pbandk

import kotlin.reflect.KClass

interface Message {
    val unknownFields: Map<Int, UnknownField>
    val descriptor: MessageDescriptor<out Message>

    /** The encoded size in bytes. */
    val protoSize: Int get() = encodeToByteArray().size

    operator fun plus(other: Message?): Message

    interface Companion<T : Message> {
        val descriptor: MessageDescriptor<T>
        fun decodeWith(u: MessageDecoder): T
    }

    /** One member of a oneof: equal to another of the same member class holding an equal value. */
    abstract class OneOf<V>(val value: V) {
        override fun equals(other: Any?) =
            other != null && other::class == this::class && value == (other as OneOf<*>).value

        override fun hashCode() = 31 * this::class.hashCode() + (value?.hashCode() ?: 0)
        override fun toString() = "${this::class.simpleName}($value)"
    }

    interface Enum {
        val value: Int
        val name: String?

        interface Companion<T : Enum> {
            fun fromValue(value: Int): T
        }
    }
}

class MessageDescriptor<T : Message>(
    val messageClass: KClass<T>,
    val messageCompanion: Message.Companion<T>,
    val fields: Collection<FieldDescriptor<T, *>>
)

class FieldDescriptor<M : Message, T>(
    val messageDescriptor: () -> MessageDescriptor<M>,
    val name: String,
    val number: Int,
    val type: Type,
    val value: (M) -> T,
    val oneofMember: Boolean = false,
    val jsonName: String? = null
) {
    sealed class Type {
        /** Without presence (proto3 scalars), a value equal to the type's default is not encoded. */
        open val hasPresence: Boolean get() = true
        internal open fun isDefault(value: Any): Boolean = false

        /** A type that the values of a repeated field can have. */
        sealed class Element<T> : Type()

        sealed class Primitive<K : Any>(val defaultValue: K, override val hasPresence: Boolean) : Element<K>() {
            override fun isDefault(value: Any) = !hasPresence && value == defaultValue

            class String(hasPresence: Boolean = false) : Primitive<kotlin.String>("", hasPresence)
            class Bool(hasPresence: Boolean = false) : Primitive<Boolean>(false, hasPresence)
            class UInt32(hasPresence: Boolean = false) : Primitive<Int>(0, hasPresence)
            class Int32(hasPresence: Boolean = false) : Primitive<Int>(0, hasPresence)
            class Int64(hasPresence: Boolean = false) : Primitive<Long>(0L, hasPresence)
            class Bytes(hasPresence: Boolean = false) : Primitive<ByteArr>(ByteArr.empty, hasPresence)
        }

        class Message<T : pbandk.Message>(val messageCompanion: pbandk.Message.Companion<T>) : Element<T>()

        class Enum<T : pbandk.Message.Enum>(
            val enumCompanion: pbandk.Message.Enum.Companion<T>,
            override val hasPresence: Boolean = false
        ) : Element<T>() {
            override fun isDefault(value: Any) = !hasPresence && (value as pbandk.Message.Enum).value == 0
        }

        class Repeated<T>(val valueType: Element<T>) : Type()
    }
}

/** Bytes compared by content. */
class ByteArr(val array: ByteArray) {
    override fun equals(other: Any?) = other is ByteArr && array.contentEquals(other.array)
    override fun hashCode() = array.contentHashCode()
    override fun toString() = "ByteArr(${array.size} bytes)"

    companion object {
        val empty = ByteArr(ByteArray(0))
    }
}

/** A field that the message does not know, kept as the raw bytes (tag included) of each occurrence. */
data class UnknownField(val fieldNum: Int, val values: List<ByteArr>)

object ListWithSize {
    /** Collects the values of a repeated field, which may arrive in several runs. */
    class Builder<T> : ArrayList<T>() {
        companion object {
            fun <T> fixed(builder: Builder<T>?): List<T> = builder?.toList() ?: emptyList()
        }
    }
}
