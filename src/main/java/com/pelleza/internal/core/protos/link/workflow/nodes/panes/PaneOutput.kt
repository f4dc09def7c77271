/*
 * Carries one user action on a pane back to the workflow, tagged with the pane node's id.
 * decodeWith collects field 1 and the oneof field 2 into locals and builds an immutable message.
 * The lazy descriptor drives encoding and reads field 2 through the searchAndSelect getter, so the
 * oneof is written only when output holds that case.
 */
package com.pelleza.internal.core.protos.link.workflow.nodes.panes

import com.pelleza.internal.protoMergeImpl
import pbandk.FieldDescriptor
import pbandk.Message
import pbandk.MessageDecoder
import pbandk.MessageDescriptor
import pbandk.UnknownField

/**
 * What the user did on a pane, sent back to the workflow for the node it belongs to.
 */
public data class PaneOutput(
    val paneNodeId: String = "",
    val output: Output<*>? = null,
    override val unknownFields: Map<Int, UnknownField> = emptyMap()
) : Message {
    /**
     * Null unless output holds the SearchAndSelect case; the descriptor reads field 2 through this
     * getter.
     */
    val searchAndSelect: SearchAndSelectPane.Actions?
        get() = (output as? Output.SearchAndSelect)?.value

    override operator fun plus(other: Message?): PaneOutput = protoMergeImpl(other)

    override val descriptor: MessageDescriptor<PaneOutput> get() = Companion.descriptor

    /**
     * Computed on first use and then kept; every property is a val, so the size cannot change
     * afterwards.
     */
    override val protoSize: Int by lazy { super.protoSize }

    public sealed class Output<V>(value: V) : Message.OneOf<V>(value) {
        public class SearchAndSelect(searchAndSelect: SearchAndSelectPane.Actions) :
            Output<SearchAndSelectPane.Actions>(searchAndSelect)
    }

    public companion object : Message.Companion<PaneOutput> {
        public val defaultInstance: PaneOutput by lazy { PaneOutput() }

        override fun decodeWith(u: MessageDecoder): PaneOutput {
            var paneNodeId = ""
            var output: Output<*>? = null
            // readMessage passes each known field, already decoded to its descriptor type, and
            // returns the fields it did not know, which are written out again on encoding.
            val unknownFields = u.readMessage(this) { fieldNumber, fieldValue ->
                when (fieldNumber) {
                    1 -> paneNodeId = fieldValue as String
                    2 -> output = Output.SearchAndSelect(fieldValue as SearchAndSelectPane.Actions)
                }
            }
            // With no field 1, paneNodeId stays the empty string; with no field 2, output stays
            // null.
            return PaneOutput(paneNodeId, output, unknownFields)
        }

        override val descriptor: MessageDescriptor<PaneOutput> by lazy {
            MessageDescriptor(
                messageClass = PaneOutput::class,
                messageCompanion = this,
                fields = listOf(
                    FieldDescriptor(
                        messageDescriptor = this::descriptor,
                        name = "pane_node_id",
                        number = 1,
                        type = FieldDescriptor.Type.Primitive.String(),
                        value = PaneOutput::paneNodeId,
                        jsonName = "paneNodeId"
                    ),
                    FieldDescriptor(
                        messageDescriptor = this::descriptor,
                        name = "search_and_select",
                        number = 2,
                        type = FieldDescriptor.Type.Message(SearchAndSelectPane.Actions),
                        value = PaneOutput::searchAndSelect,
                        oneofMember = true,
                        jsonName = "searchAndSelect"
                    )
                )
            )
        }
    }
}
