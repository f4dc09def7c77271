/*
 * Builds the pbandk schema for LocalizedString, whose key (1) and translation (2) string fields
 * are members of one oneof. Their getters read the KeyOrTranslation holder and return null unless
 * it holds that case, so at most one field reports a value. hasPresence marks each field as
 * tracking whether it is set, apart from its string value.
 */
package com.pelleza.internal.core.protos.link.workflow.nodes.panes

import pbandk.FieldDescriptor
import pbandk.MessageDescriptor

internal object LocalizedStringDescriptor : () -> MessageDescriptor<LocalizedString> {
    override operator fun invoke(): MessageDescriptor<LocalizedString> =
        MessageDescriptor(
            messageClass = LocalizedString::class,
            messageCompanion = LocalizedString,
            fields = listOf(
                FieldDescriptor(
                    messageDescriptor = LocalizedString.Companion::descriptor,
                    name = "key",
                    number = 1,
                    type = FieldDescriptor.Type.Primitive.String(hasPresence = true),
                    value = LocalizedString::key,
                    oneofMember = true,
                    jsonName = "key"
                ),
                FieldDescriptor(
                    messageDescriptor = LocalizedString.Companion::descriptor,
                    name = "translation",
                    number = 2,
                    type = FieldDescriptor.Type.Primitive.String(hasPresence = true),
                    value = LocalizedString::translation,
                    oneofMember = true,
                    jsonName = "translation"
                )
            )
        )
}
