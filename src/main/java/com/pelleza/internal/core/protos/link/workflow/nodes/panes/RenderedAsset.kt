/*
 * Defines the RenderedAsset protobuf message and its nested Dimensions message. Each has a
 * companion that decodes from a pbandk MessageDecoder and a descriptor built lazily by a separate
 * descriptor object. Decoding collects field values into local defaults, then constructs the
 * immutable data class once, keeping unrecognized fields in unknownFields. The url, bytes and
 * asset payloads share one oneof, held as a single Content value and read through nullable
 * accessors.
 */
package com.pelleza.internal.core.protos.link.workflow.nodes.panes

import com.pelleza.internal.protoMergeImpl
import pbandk.Message
import pbandk.MessageDecoder
import pbandk.MessageDescriptor
import pbandk.wkt.Timestamp

data class RenderedAsset(
    val id: String = "",
    val expiry: Timestamp? = null,
    val dimensions: Dimensions? = null,
    val isTemplate: Boolean = false,
    val content: Content<*>? = null,
    override val unknownFields: Map<Int, pbandk.UnknownField> = emptyMap()
) : Message {
    override operator fun plus(other: Message?) = protoMergeImpl(other)
    override val descriptor: MessageDescriptor<RenderedAsset> get() = Companion.descriptor
    /**
     * This is computed once per instance on first access. Every property is a val, so the size
     * cannot change afterward.
     */
    override val protoSize by lazy { super<Message>.protoSize }
    
    
    /**
     * One of [url, bytes, asset]
     */
    sealed class Content<V : Any>(value: V) : Message.OneOf<V>(value) {
         class Url(url: String = "") : Content<String>(url)
         class Bytes(bytes: pbandk.ByteArr = pbandk.ByteArr.empty) : Content<pbandk.ByteArr>(bytes)
         class Asset(asset: SDKAsset = SDKAsset.fromValue(0)) : Content<SDKAsset>(asset)
    }
    
    /**
     * Each accessor yields the payload only when content holds that variant, and null otherwise.
     * The descriptor uses these accessors as the value getters for the oneof members.
     */
    val url: String? get() = (content as? Content.Url)?.value
    val bytes: pbandk.ByteArr? get() = (content as? Content.Bytes)?.value
    val asset: SDKAsset? get() = (content as? Content.Asset)?.value
    
    data class Dimensions(
        val width: Int = 0,
        val height: Int = 0,
        override val unknownFields: Map<Int, pbandk.UnknownField> = emptyMap()
    ) : Message {
        override operator fun plus(other: Message?) = protoMergeImpl(other)
        override val descriptor: MessageDescriptor<Dimensions> get() = Companion.descriptor
        override val protoSize by lazy { super<Message>.protoSize }
        companion object : Message.Companion<Dimensions> {
            val defaultInstance: Dimensions by lazy { Dimensions() }
            override val descriptor: MessageDescriptor<Dimensions> by lazy(DimensionsDescriptor)
            override fun decodeWith(u: MessageDecoder): Dimensions {
                var width = 0
                var height = 0
                // readMessage invokes the callback for each field it reads and returns the ones it
                // did not recognize. Fields absent from the input keep their zero defaults, so an
                // empty input decodes to Dimensions(0, 0).
                val unknownFields = u.readMessage(this) { fieldNum, fieldValue ->
                    when (fieldNum) {
                        1 -> width = fieldValue as Int
                        2 -> height = fieldValue as Int
                    }
                }
                
                return Dimensions(width, height, unknownFields)
            }
        }
    }
    
    companion object : Message.Companion<RenderedAsset> {
        val defaultInstance: RenderedAsset by lazy { RenderedAsset() }
        override val descriptor: MessageDescriptor<RenderedAsset> by lazy(RenderedAssetDescriptor)
        override fun decodeWith(u: MessageDecoder): RenderedAsset {
            var id = ""
            var expiry: Timestamp? = null
            var dimensions: Dimensions? = null
            var isTemplate = false
            var content: Content<*>? = null
            // Fields 5, 6 and 8 all assign the same content variable. If the input carries more
            // than one of them, the last one read wins; for example, a url followed by bytes
            // leaves Content.Bytes.
            val unknownFields = u.readMessage(this) { fieldNum, fieldValue ->
                when (fieldNum) {
                    1 -> id = fieldValue as String
                    // The safe cast leaves expiry null when the value is not a Timestamp rather
                    // than throwing, unlike the hard casts used for id and isTemplate.
                    2 -> expiry = fieldValue as? Timestamp
                    3 -> dimensions = fieldValue as? Dimensions
                    4 -> isTemplate = fieldValue as Boolean
                    5 -> content = Content.Url(fieldValue as String)
                    6 -> content = Content.Bytes(fieldValue as pbandk.ByteArr)
                    8 -> content = Content.Asset(fieldValue as SDKAsset)
                }
            }
            
            return RenderedAsset(id, expiry, dimensions, isTemplate, content, unknownFields)
        }
    }
}
