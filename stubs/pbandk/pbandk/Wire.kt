/*
 * Part of the pbandk stand-in (see Message.kt): the protobuf wire format.
 */
package pbandk

import java.io.ByteArrayOutputStream
import pbandk.FieldDescriptor.Type

private const val VARINT = 0
private const val FIXED64 = 1
private const val LENGTH_DELIMITED = 2
private const val FIXED32 = 5

fun Message.encodeToByteArray(): ByteArray {
    val out = ByteArrayOutputStream()
    @Suppress("UNCHECKED_CAST")
    for (field in descriptor.fields as Collection<FieldDescriptor<Message, *>>) {
        val value = field.value(this) ?: continue
        val type = field.type
        when {
            // Each value of a repeated field gets its own tag here, numeric types included. Proto3
            // instead packs repeated numeric fields into one length-delimited entry by default.
            // The decoder below reads both forms.
            type is Type.Repeated<*> -> (value as List<*>).forEach { out.writeValue(field.number, type.valueType, it!!) }
            !type.isDefault(value) -> out.writeValue(field.number, type, value)
        }
    }
    unknownFields.values.forEach { unknown -> unknown.values.forEach { out.write(it.array) } }
    return out.toByteArray()
}

fun <T : Message> Message.Companion<T>.decodeFromByteArray(bytes: ByteArray): T =
    decodeWith(MessageDecoder(bytes))

private fun ByteArrayOutputStream.writeVarint(value: Long) {
    var rest = value
    while (rest and 0x7FL.inv() != 0L) {
        write(((rest and 0x7F) or 0x80).toInt())
        rest = rest ushr 7
    }
    write(rest.toInt())
}

private fun ByteArrayOutputStream.writeLengthDelimited(number: Int, bytes: ByteArray) {
    writeVarint((number shl 3 or LENGTH_DELIMITED).toLong())
    writeVarint(bytes.size.toLong())
    write(bytes)
}

private fun ByteArrayOutputStream.writeValue(number: Int, type: Type, value: Any) {
    val varint = when (type) {
        is Type.Primitive.String -> return writeLengthDelimited(number, (value as String).toByteArray())
        is Type.Primitive.Bytes -> return writeLengthDelimited(number, (value as ByteArr).array)
        is Type.Message<*> -> return writeLengthDelimited(number, (value as Message).encodeToByteArray())
        is Type.Primitive.Bool -> if (value as Boolean) 1L else 0L
        is Type.Primitive.UInt32 -> (value as Int).toLong() and 0xFFFFFFFFL
        is Type.Primitive.Int32 -> (value as Int).toLong()
        is Type.Primitive.Int64 -> value as Long
        is Type.Enum<*> -> (value as Message.Enum).value.toLong()
        is Type.Repeated<*> -> throw IllegalArgumentException("Nested repeated field $number")
    }
    writeVarint((number shl 3 or VARINT).toLong())
    writeVarint(varint)
}

class MessageDecoder internal constructor(private val bytes: ByteArray) {
    private var position = 0
    private val end = bytes.size

    /**
     * Reads every field up to the end of this message: each known one reaches [fieldFn] with its
     * number and value (a repeated field's values as a Sequence); the unknown ones are returned.
     */
    fun <T : Message> readMessage(
        messageCompanion: Message.Companion<T>,
        fieldFn: (Int, Any) -> Unit
    ): Map<Int, UnknownField> {
        val fields = messageCompanion.descriptor.fields.associateBy { it.number }
        val unknown = LinkedHashMap<Int, MutableList<ByteArr>>()
        while (position < end) {
            val start = position
            val tag = readVarint().toInt()
            val number = tag ushr 3
            val wireType = tag and 7
            val type = fields[number]?.type
            when {
                type == null -> {
                    skip(wireType)
                    unknown.getOrPut(number) { mutableListOf() } += ByteArr(bytes.copyOfRange(start, position))
                }
                type !is Type.Repeated<*> -> fieldFn(number, readValue(type, wireType))
                wireType == LENGTH_DELIMITED && type.valueType.wireType() == VARINT -> {
                    val stop = position + readVarint().toInt()
                    val values = mutableListOf<Any>()
                    while (position < stop) values += readValue(type.valueType, VARINT)
                    fieldFn(number, values.asSequence())
                }
                else -> fieldFn(number, sequenceOf(readValue(type.valueType, wireType)))
            }
        }
        if (position != end) throw IllegalArgumentException("Message ends inside a field")
        return unknown.mapValues { (number, values) -> UnknownField(number, values) }
    }

    private fun Type.wireType() = when (this) {
        is Type.Primitive.String, is Type.Primitive.Bytes, is Type.Message<*> -> LENGTH_DELIMITED
        else -> VARINT
    }

    private fun readValue(type: Type, wireType: Int): Any {
        if (wireType != type.wireType()) throw IllegalArgumentException("Wire type $wireType does not fit $type")
        return when (type) {
            is Type.Primitive.String -> String(readLengthDelimited())
            is Type.Primitive.Bytes -> ByteArr(readLengthDelimited())
            is Type.Message<*> -> type.messageCompanion.decodeFromByteArray(readLengthDelimited())
            is Type.Primitive.Bool -> readVarint() != 0L
            is Type.Primitive.UInt32, is Type.Primitive.Int32 -> readVarint().toInt()
            is Type.Primitive.Int64 -> readVarint()
            is Type.Enum<*> -> type.enumCompanion.fromValue(readVarint().toInt())
            is Type.Repeated<*> -> throw IllegalArgumentException("Nested repeated field")
        }
    }

    private fun readLengthDelimited(): ByteArray {
        val length = readVarint().toInt()
        if (length < 0 || position + length > end) throw IllegalArgumentException("Length $length past the end")
        return bytes.copyOfRange(position, position + length).also { position += length }
    }

    private fun readVarint(): Long {
        var result = 0L
        var shift = 0
        while (true) {
            if (position >= end) throw IllegalArgumentException("Varint past the end")
            val byte = bytes[position++].toInt()
            result = result or ((byte and 0x7F).toLong() shl shift)
            if (byte and 0x80 == 0) return result
            shift += 7
        }
    }

    private fun skip(wireType: Int) {
        when (wireType) {
            VARINT -> readVarint()
            FIXED64 -> position += 8
            LENGTH_DELIMITED -> readLengthDelimited()
            FIXED32 -> position += 4
            else -> throw IllegalArgumentException("Unsupported wire type $wireType")
        }
        if (position > end) throw IllegalArgumentException("Field past the end")
    }
}
