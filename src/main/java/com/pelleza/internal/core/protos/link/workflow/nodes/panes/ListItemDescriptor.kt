/*
 * Builds the pbandk field table for ListItem: each of its five fields with its proto name, field
 * number, wire type, property getter and JSON name. It is a function object rather than a value so
 * that the ListItem companion can hand it to lazy and build the table only on first use. The
 * numbers here and the branches in ListItem.decodeWith have to agree, or decoded values land in
 * the wrong property.
 */
package com.pelleza.internal.core.protos.link.workflow.nodes.panes

import pbandk.FieldDescriptor
import pbandk.MessageDescriptor

internal object ListItemDescriptor : () -> MessageDescriptor<ListItem> {
    override fun invoke(): MessageDescriptor<ListItem> {
        // Each field gets companion::descriptor as a reference, not a value, so a field can reach
        // its owning descriptor later without reading it while this call is still building it.
        val companion = ListItem
        // The Boolean argument is false for all five fields here, whereas LocalActionDescriptor
        // sets it true only for its two oneof members; the message-typed fields take the nested
        // companion so their content can be decoded.
        return MessageDescriptor(
            ListItem::class,
            companion,
            listOf(
                FieldDescriptor(
                    companion::descriptor,
                    "id",
                    1,
                    FieldDescriptor.Type.Primitive.String(),
                    ListItem::id,
                    false,
                    "id"
                ),
                FieldDescriptor(
                    companion::descriptor,
                    "image",
                    2,
                    FieldDescriptor.Type.Message(RenderedAssetAppearance.Companion),
                    ListItem::image,
                    false,
                    "image"
                ),
                FieldDescriptor(
                    companion::descriptor,
                    "image_missing_color",
                    3,
                    FieldDescriptor.Type.Primitive.String(),
                    ListItem::imageMissingColor,
                    false,
                    "imageMissingColor"
                ),
                FieldDescriptor(
                    companion::descriptor,
                    "title",
                    4,
                    FieldDescriptor.Type.Message(LocalizedString.Companion),
                    ListItem::title,
                    false,
                    "title"
                ),
                FieldDescriptor(
                    companion::descriptor,
                    "subtitle",
                    5,
                    FieldDescriptor.Type.Message(LocalizedString.Companion),
                    ListItem::subtitle,
                    false,
                    "subtitle"
                )
            )
        )
    }
}
