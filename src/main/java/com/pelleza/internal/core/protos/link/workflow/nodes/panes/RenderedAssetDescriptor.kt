/*
 * Builds the pbandk descriptor listing RenderedAsset's seven fields with their proto names, field
 * numbers, types, JSON names and property getters. RenderedAsset's companion uses this object as
 * the lazy initializer of its descriptor. Each field refers back to that descriptor by property
 * reference rather than by value.
 */
package com.pelleza.internal.core.protos.link.workflow.nodes.panes

import pbandk.FieldDescriptor
import pbandk.MessageDescriptor
import pbandk.wkt.Timestamp

/**
 * The field numbers here must match the ones decodeWith switches on: 1 to 6 and 8. A mismatch
 * would pair a property with the wrong wire value.
 */
object RenderedAssetDescriptor : () -> MessageDescriptor<RenderedAsset> {
    /**
     * The three oneof members are marked hasPresence and read through the nullable url, bytes and
     * asset getters, so only the variant that is set counts as present. Proto names use snake
     * case, such as is_template, while jsonName carries the camel case form.
     */
    override fun invoke() = MessageDescriptor(
        messageClass = RenderedAsset::class,
        messageCompanion = RenderedAsset,
        fields = listOf(
            FieldDescriptor(
                messageDescriptor = RenderedAsset.Companion::descriptor,
                name = "id",
                number = 1,
                type = FieldDescriptor.Type.Primitive.String(),
                jsonName = "id",
                value = RenderedAsset::id
            ),
            FieldDescriptor(
                messageDescriptor = RenderedAsset.Companion::descriptor,
                name = "expiry",
                number = 2,
                type = FieldDescriptor.Type.Message(Timestamp),
                jsonName = "expiry",
                value = RenderedAsset::expiry
            ),
            FieldDescriptor(
                messageDescriptor = RenderedAsset.Companion::descriptor,
                name = "dimensions",
                number = 3,
                type = FieldDescriptor.Type.Message(RenderedAsset.Dimensions),
                jsonName = "dimensions",
                value = RenderedAsset::dimensions
            ),
            FieldDescriptor(
                messageDescriptor = RenderedAsset.Companion::descriptor,
                name = "is_template",
                number = 4,
                type = FieldDescriptor.Type.Primitive.Bool(),
                jsonName = "isTemplate",
                value = RenderedAsset::isTemplate
            ),
            FieldDescriptor(
                messageDescriptor = RenderedAsset.Companion::descriptor,
                name = "url",
                number = 5,
                type = FieldDescriptor.Type.Primitive.String(hasPresence = true),
                value = RenderedAsset::url,
                oneofMember = true,
                jsonName = "url"
            ),
            FieldDescriptor(
                messageDescriptor = RenderedAsset.Companion::descriptor,
                name = "bytes",
                number = 6,
                type = FieldDescriptor.Type.Primitive.Bytes(hasPresence = true),
                value = RenderedAsset::bytes,
                oneofMember = true,
                jsonName = "bytes"
            ),
            FieldDescriptor(
                messageDescriptor = RenderedAsset.Companion::descriptor,
                name = "asset",
                number = 8,
                type = FieldDescriptor.Type.Enum(SDKAsset, hasPresence = true),
                value = RenderedAsset::asset,
                oneofMember = true,
                jsonName = "asset"
            )
        )
    )
}
