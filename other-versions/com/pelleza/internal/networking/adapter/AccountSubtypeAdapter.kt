/*
 * Converts LinkAccountSubtype values to and from a JSON object with string fields "type" and
 * "subtype", acting as both Gson serializer and deserializer. Reading never throws: a null
 * element, or any failure while reading the two fields, gives an UNKNOWN subtype whose type is
 * UNKNOWN with an empty value. Writing emits the same two field names that reading expects.
 */
package com.pelleza.internal.networking.adapter

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.pelleza.link.result.LinkAccountSubtype
import com.pelleza.link.result.LinkAccountType
import java.lang.reflect.Type

/**
 * Adapters to handle serialize and deserialize for LinkAccountSubtype as an anyOf object
 */
internal class AccountSubtypeAdapter :
    JsonSerializer<LinkAccountSubtype>,
    JsonDeserializer<LinkAccountSubtype> {
    /**
     * Deserialization of AnyOf type
     */
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): LinkAccountSubtype {
        return if (json == null) {
            LinkAccountSubtype.UNKNOWN(type = LinkAccountType.UNKNOWN(""))
        } else {
            try {
                val jsonObject = json.asJsonObject
                // A missing field gives a null element, and a wrong shape makes asJsonObject or
                // asString throw; the catch below turns either case into UNKNOWN.
                LinkAccountSubtype.convert(jsonObject["subtype"].asString, jsonObject["type"].asString)
            } catch (e: Exception) {
                LinkAccountSubtype.UNKNOWN(type = LinkAccountType.UNKNOWN(""))
            }
        }
    }

    /**
     * Serialization of AnyOf type
     */
    override fun serialize(
        src: LinkAccountSubtype?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement {
        // Result of the default serialization is discarded
        context?.serialize(src)?.asJsonObject
        // An empty object reads back as UNKNOWN, since both fields are missing.
        return if (src == null) {
            JsonObject()
        } else {
            JsonObject().apply {
                addProperty("type", src.accountType.json)
                addProperty("subtype", src.json)
            }
        }
    }
}
