/*
 * Builds the pbandk descriptor for RenderedAsset.Dimensions, mapping wire fields 1 and 2 to width
 * and height as uint32 values. The Dimensions companion runs this object lazily the first time its
 * descriptor is read.
 */
package com.pelleza.internal.core.protos.link.workflow.nodes.panes

import pbandk.FieldDescriptor
import pbandk.MessageDescriptor

/**
 * Each field points back to the companion's descriptor through a property reference, so building
 * this list does not need that descriptor to exist yet.
 */
object DimensionsDescriptor : () -> MessageDescriptor<RenderedAsset.Dimensions> {
    override fun invoke() = MessageDescriptor(
        messageClass = RenderedAsset.Dimensions::class,
        messageCompanion = RenderedAsset.Dimensions,
        fields = listOf(
            FieldDescriptor(
                messageDescriptor = RenderedAsset.Dimensions.Companion::descriptor,
                name = "width",
                number = 1,
                type = FieldDescriptor.Type.Primitive.UInt32(),
                jsonName = "width",
                value = RenderedAsset.Dimensions::width
            ),
            FieldDescriptor(
                messageDescriptor = RenderedAsset.Dimensions.Companion::descriptor,
                name = "height",
                number = 2,
                type = FieldDescriptor.Type.Primitive.UInt32(),
                jsonName = "height",
                value = RenderedAsset.Dimensions::height
            )
        )
    )
}
