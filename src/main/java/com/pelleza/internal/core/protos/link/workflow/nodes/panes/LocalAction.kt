/*
 * Defines the LocalAction protobuf message: an id plus an optional oneof action that either opens
 * a URL or calls a phone number. decodeWith turns field 2 or 3 into the matching Action subclass.
 * The navigateToUrl and callPhoneNumber getters expose whichever branch is set and give null for
 * the other, and LocalActionDescriptor reads the oneof back through them when encoding.
 */
package com.pelleza.internal.core.protos.link.workflow.nodes.panes

import com.pelleza.internal.protoMergeImpl
import pbandk.Message
import pbandk.MessageDecoder
import pbandk.MessageDescriptor
import pbandk.UnknownField

public data class LocalAction(
    val id: String = "",
    val action: Action<*>? = null,
    override val unknownFields: Map<Int, UnknownField> = emptyMap()
) : Message {
    /**
     * The safe cast gives null when action is null or holds the other branch; with
     * CallPhoneNumber("x") set, navigateToUrl is null and callPhoneNumber is "x".
     */
    public val navigateToUrl: String? get() = (action as? Action.NavigateToUrl)?.value
    public val callPhoneNumber: String? get() = (action as? Action.CallPhoneNumber)?.value

    override operator fun plus(other: Message?) =
        protoMergeImpl(other)
    override val protoSize by lazy { super.protoSize }

    override fun equals(other: Any?) = other is LocalAction &&
        id == other.id &&
        action == other.action &&
        unknownFields == other.unknownFields

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + (action?.hashCode() ?: 0)
        result = 31 * result + unknownFields.hashCode()
        return result
    }

    override fun toString() = "LocalAction(id=$id, action=$action, unknownFields=$unknownFields)"
    override val descriptor: MessageDescriptor<LocalAction>
        get() = Companion.descriptor

    public companion object : Message.Companion<LocalAction> {
        val defaultInstance by lazy { LocalAction() }

        override fun decodeWith(u: MessageDecoder): LocalAction {
            var id: String = ""
            var action: Action<*>? = null

            val unknownFields = u.readMessage(this) { fieldNumber, fieldValue ->
                when (fieldNumber) {
                    1 -> id = fieldValue as String
                    // Fields 2 and 3 both assign the one action variable, so if both appear the
                    // one read later replaces the earlier, leaving a single oneof branch.
                    2 -> action = Action.NavigateToUrl(fieldValue as String)
                    3 -> action = Action.CallPhoneNumber(fieldValue as String)
                }
            }
            return LocalAction(
                id = id,
                action = action,
                unknownFields = unknownFields
            )
        }

        /**
         * Built on first access by invoking LocalActionDescriptor, so that object's fields can
         * refer back to this companion.
         */
        override val descriptor: MessageDescriptor<LocalAction> by lazy(LocalActionDescriptor)
    }

    /**
     * Sealed, so a when over the two branches is exhaustive; each branch wraps a String that
     * defaults to empty.
     */
    public sealed class Action<V>(value: V) : Message.OneOf<V>(value) {
        public class NavigateToUrl(navigateToUrl: String = "") : Action<String>(navigateToUrl)
        public class CallPhoneNumber(callPhoneNumber: String = "") : Action<String>(callPhoneNumber)
    }
}
