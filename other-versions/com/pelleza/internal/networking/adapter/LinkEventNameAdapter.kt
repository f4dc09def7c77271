/*
 * Maps LinkEventName to and from a bare JSON string, using its json value when writing and
 * LinkEventName.fromString when reading. A null name writes as an empty string, and a null element
 * reads as UNKNOWN with an empty value.
 */
package com.pelleza.internal.networking.adapter

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.pelleza.link.event.LinkEventName
import java.lang.reflect.Type

/**
 * Adapters to handle serialize and deserialize for LinkEventNames.
 */
internal class LinkEventNameAdapter : JsonSerializer<LinkEventName>, JsonDeserializer<LinkEventName> {
    /**
     * Serialize LinkEventNames
     */
    override fun serialize(
        src: LinkEventName?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement = JsonPrimitive(src?.json ?: "")

    /**
     * Deserialize LinkEventNames
     */
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): LinkEventName =
        if (json == null) {
            LinkEventName.UNKNOWN(json = "")
        } else {
            // This read is not wrapped in a try, so if asString throws on an object element, the
            // exception goes to Gson instead of becoming UNKNOWN.
            val jsonString = json.asString
            LinkEventName.fromString(jsonString)
        }
}
