/*
 * Maps LinkEventViewName to and from a bare JSON string, using jsonValue when writing and
 * fromString when reading. Here fromString may return null, so unmatched text is kept inside an
 * UNKNOWN that carries the original string. A null element reads as UNKNOWN with an empty value.
 */
package com.pelleza.internal.networking.adapter

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.pelleza.link.event.LinkEventViewName
import java.lang.reflect.Type

/**
 * Adapters to handle serialize and deserialize for LinkEventViewName.
 */
internal class LinkEventViewNameAdapter :
    JsonSerializer<LinkEventViewName>,
    JsonDeserializer<LinkEventViewName> {
    /**
     * Serialize LinkEventViewNames
     */
    override fun serialize(
        src: LinkEventViewName?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement {
        // A null name writes as "", which on reading goes through fromString, not the null branch.
        return JsonPrimitive(src?.jsonValue ?: "")
    }

    /**
     * Deserialize LinkEventViewNames
     */
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): LinkEventViewName? {
        return if (json == null) {
            LinkEventViewName.UNKNOWN(json = "")
        } else {
            val jsonString = json.asString
            val event = LinkEventViewName.fromString(jsonString)
            // This inner return leaves the function directly. For example, an unmatched string "x"
            // yields UNKNOWN("x").
            return event ?: LinkEventViewName.UNKNOWN(json.asString)
        }

    }
}
