/*
 * Builds the pbandk schema for Navigation as one FieldDescriptor per field, each pairing the proto
 * name, wire number, wire type, property getter and JSON name. Each entry points back to the
 * descriptor through a property reference that is not read while the list is built, so building
 * does not re-enter the lazy descriptor in Navigation's companion. The numbers here must match the
 * branches in Navigation.decodeWith.
 */
package com.pelleza.internal.core.protos.link.workflow.nodes.panes

import pbandk.FieldDescriptor
import pbandk.MessageDescriptor

internal object NavigationDescriptor : () -> MessageDescriptor<Navigation> {
    /**
     * Each call builds a new descriptor; the lazy delegate in Navigation's companion calls it once
     * and reuses the result.
     */
    override operator fun invoke(): MessageDescriptor<Navigation> =
        MessageDescriptor(
            messageClass = Navigation::class,
            messageCompanion = Navigation,
            fields = listOf(
                FieldDescriptor(
                    messageDescriptor = Navigation.Companion::descriptor,
                    name = "exit_visible",
                    number = 1,
                    type = FieldDescriptor.Type.Primitive.Bool(),
                    value = Navigation::exitVisible,
                    jsonName = "exitVisible"
                ),
                FieldDescriptor(
                    messageDescriptor = Navigation.Companion::descriptor,
                    name = "back_visible",
                    number = 2,
                    type = FieldDescriptor.Type.Primitive.Bool(),
                    value = Navigation::backVisible,
                    jsonName = "backVisible"
                ),
                FieldDescriptor(
                    messageDescriptor = Navigation.Companion::descriptor,
                    name = "back_stack_behavior",
                    number = 3,
                    type = FieldDescriptor.Type.Enum(enumCompanion = BackStackBehavior),
                    value = Navigation::backStackBehavior,
                    jsonName = "backStackBehavior"
                ),
                FieldDescriptor(
                    messageDescriptor = Navigation.Companion::descriptor,
                    name = "transition",
                    number = 4,
                    type = FieldDescriptor.Type.Message(messageCompanion = Transition),
                    value = Navigation::transition,
                    jsonName = "transition"
                )
            )
        )
}
