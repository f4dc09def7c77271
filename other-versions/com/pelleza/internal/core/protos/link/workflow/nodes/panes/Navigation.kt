/*
 * Holds the navigation settings of a pbandk protobuf message: two visibility flags, a back-stack
 * behavior enum and an optional transition. It decodes them from wire fields 1 to 4. Decoding
 * starts from the defaults, overwrites a value as each field arrives, and keeps any field it does
 * not recognize in unknownFields. The schema used for encoding and merging is built lazily by
 * NavigationDescriptor.
 */
package com.pelleza.internal.core.protos.link.workflow.nodes.panes

import com.pelleza.internal.protoMergeImpl
import pbandk.Message
import pbandk.MessageDecoder
import pbandk.MessageDescriptor
import pbandk.UnknownField

public data class Navigation(
    val exitVisible: Boolean = false,
    val backVisible: Boolean = false,
    val backStackBehavior: BackStackBehavior = BackStackBehavior.fromValue(0),
    val transition: Transition? = null,
    override val unknownFields: Map<Int, UnknownField> = mapOf(),
) : Message {
    override operator fun plus(other: Message?): Navigation = protoMergeImpl(other)

    override val descriptor: MessageDescriptor<Navigation>
        get() = Navigation.descriptor

    // Computed once on first access.
    override val protoSize: Int by lazy { super.protoSize }

    public companion object : Message.Companion<Navigation> {
        public val defaultInstance: Navigation by lazy { Navigation() }

        override fun decodeWith(u: MessageDecoder): Navigation {
            var exitVisible = false
            var backVisible = false
            var backStackBehavior: BackStackBehavior = BackStackBehavior.fromValue(0)
            var transition: Transition? = null
            // readMessage calls this block once for each recognized field, in wire order, and
            // returns the fields it could not match. A repeated number, such as two transitions,
            // keeps only the last value.
            val unknownFields = u.readMessage(this) { fieldNumber, fieldValue ->
                when (fieldNumber) {
                    1 -> exitVisible = fieldValue as Boolean
                    2 -> backVisible = fieldValue as Boolean
                    3 -> backStackBehavior = fieldValue as BackStackBehavior
                    4 -> transition = fieldValue as Transition
                }
            }
            return Navigation(exitVisible, backVisible, backStackBehavior, transition, unknownFields)
        }

        override val descriptor: MessageDescriptor<Navigation> by lazy(NavigationDescriptor)
    }
}
