/*
 * Builds the pbandk field table for LocalAction: id as field 1 and the two oneof members as fields
 * 2 and 3. Fields 2 and 3 are read through LocalAction's nullable getters rather than a stored
 * property. The LocalAction companion invokes it lazily, on first use.
 */
package com.pelleza.internal.core.protos.link.workflow.nodes.panes

import pbandk.FieldDescriptor
import pbandk.MessageDescriptor

internal object LocalActionDescriptor : () -> MessageDescriptor<LocalAction> {
    override fun invoke(): MessageDescriptor<LocalAction> {
        val companion = LocalAction
        // The oneof fields use String(true) and a true member flag, so a set branch is written
        // even when its string is empty, while an unset branch, whose getter returns null, is left
        // out.
        return MessageDescriptor(
            LocalAction::class,
            companion,
            listOf(
                FieldDescriptor(
                    companion::descriptor,
                    "id",
                    1,
                    FieldDescriptor.Type.Primitive.String(),
                    LocalAction::id,
                    false,
                    "id"
                ),
                FieldDescriptor(
                    companion::descriptor,
                    "navigate_to_url",
                    2,
                    FieldDescriptor.Type.Primitive.String(true),
                    LocalAction::navigateToUrl,
                    true,
                    "navigateToUrl"
                ),
                FieldDescriptor(
                    companion::descriptor,
                    "call_phone_number",
                    3,
                    FieldDescriptor.Type.Primitive.String(true),
                    LocalAction::callPhoneNumber,
                    true,
                    "callPhoneNumber"
                )
            )
        )
    }
}
