/*
 * Describes one pane for the client to draw: its own id, the id of the workflow node it belongs
 * to, and a rendering oneof with a search-and-select case and a button-with-accordion case.
 * Decoding fills locals by field number and builds an immutable message. Encoding follows the lazy
 * descriptor, which reads each oneof case through its getter, so only the case held in rendering
 * is written. Fields with numbers it does not know survive in unknownFields.
 */
package com.pelleza.internal.core.protos.link.workflow.nodes.panes

import com.pelleza.internal.protoMergeImpl
import pbandk.FieldDescriptor
import pbandk.Message
import pbandk.MessageDecoder
import pbandk.MessageDescriptor
import pbandk.UnknownField

/**
 * A pane to show: its id, the workflow node it belongs to, and the rendering of its pane type.
 */
public data class PaneRendering(
    val id: String = "",
    val paneNodeId: String = "",
    val rendering: Rendering<*>? = null,
    override val unknownFields: Map<Int, UnknownField> = emptyMap()
) : Message {
    /**
     * Null unless rendering holds this pane type, so at most one of them is non-null.
     */
    val searchAndSelect: SearchAndSelectPane.Rendering?
        get() = (rendering as? Rendering.SearchAndSelect)?.value
    /**
     * Null unless rendering holds ButtonWithAccordion; the descriptor reads field 4 through this
     * getter.
     */
    val buttonWithAccordion: ButtonWithAccordionPane.Rendering?
        get() = (rendering as? Rendering.ButtonWithAccordion)?.value

    override operator fun plus(other: Message?): PaneRendering = protoMergeImpl(other)

    override val descriptor: MessageDescriptor<PaneRendering> get() = Companion.descriptor

    /**
     * Computed once on first use; every property is a val, so the cached size stays correct.
     */
    override val protoSize: Int by lazy { super.protoSize }

    /**
     * Each subclass wraps one pane type's rendering. The value sits in the OneOf base, and the
     * getters above unwrap it with an as? cast.
     */
    public sealed class Rendering<V>(value: V) : Message.OneOf<V>(value) {
        public class SearchAndSelect(searchAndSelect: SearchAndSelectPane.Rendering) :
            Rendering<SearchAndSelectPane.Rendering>(searchAndSelect)
        public class ButtonWithAccordion(buttonWithAccordion: ButtonWithAccordionPane.Rendering) :
            Rendering<ButtonWithAccordionPane.Rendering>(buttonWithAccordion)
    }

    public companion object : Message.Companion<PaneRendering> {
        /**
         * Built on first access and then shared; it holds only defaults, with empty ids and no
         * rendering.
         */
        public val defaultInstance: PaneRendering by lazy { PaneRendering() }

        override fun decodeWith(u: MessageDecoder): PaneRendering {
            var id = ""
            var paneNodeId = ""
            var rendering: Rendering<*>? = null
            // readMessage gives the lambda each known field already decoded, so the casts match
            // the descriptor's types. It returns the fields it did not know.
            val unknownFields = u.readMessage(this) { fieldNumber, fieldValue ->
                when (fieldNumber) {
                    1 -> id = fieldValue as String
                    2 -> paneNodeId = fieldValue as String
                    // Both share the rendering oneof, so the last one read wins.
                    3 -> rendering = Rendering.SearchAndSelect(fieldValue as SearchAndSelectPane.Rendering)
                    4 -> rendering = Rendering.ButtonWithAccordion(fieldValue as ButtonWithAccordionPane.Rendering)
                }
            }
            // Absent fields keep their defaults, so an empty input gives a PaneRendering equal to
            // defaultInstance.
            return PaneRendering(id, paneNodeId, rendering, unknownFields)
        }

        /**
         * The descriptor is lazy, and each field points back through this::descriptor as a
         * reference, so the descriptor can name itself while it is still being built.
         */
        override val descriptor: MessageDescriptor<PaneRendering> by lazy {
            MessageDescriptor(
                messageClass = PaneRendering::class,
                messageCompanion = this,
                fields = listOf(
                    FieldDescriptor(
                        messageDescriptor = this::descriptor,
                        name = "id",
                        number = 1,
                        type = FieldDescriptor.Type.Primitive.String(),
                        value = PaneRendering::id,
                        jsonName = "id"
                    ),
                    FieldDescriptor(
                        messageDescriptor = this::descriptor,
                        name = "pane_node_id",
                        number = 2,
                        type = FieldDescriptor.Type.Primitive.String(),
                        value = PaneRendering::paneNodeId,
                        jsonName = "paneNodeId"
                    ),
                    FieldDescriptor(
                        messageDescriptor = this::descriptor,
                        name = "search_and_select",
                        number = 3,
                        type = FieldDescriptor.Type.Message(SearchAndSelectPane.Rendering),
                        value = PaneRendering::searchAndSelect,
                        oneofMember = true,
                        jsonName = "searchAndSelect"
                    ),
                    FieldDescriptor(
                        messageDescriptor = this::descriptor,
                        name = "button_with_accordion",
                        number = 4,
                        type = FieldDescriptor.Type.Message(ButtonWithAccordionPane.Rendering),
                        value = PaneRendering::buttonWithAccordion,
                        oneofMember = true,
                        jsonName = "buttonWithAccordion"
                    )
                )
            )
        }
    }
}
