/*
 * Holds the messages for the institution search pane. Rendering is what the client draws: a title,
 * the search endpoint, the starting list and what to show when nothing is found. SearchResults is
 * the list a search returns. Actions is what the user did, and it is sent back inside PaneOutput.
 * Each message decodes by collecting fields into locals and gathering repeated fields into a
 * ListWithSize builder, then builds an immutable data class. Encoding follows each message's lazy
 * descriptor, and fields with unknown numbers stay in unknownFields.
 */
package com.pelleza.internal.core.protos.link.workflow.nodes.panes

import com.pelleza.internal.protoMergeImpl
import pbandk.FieldDescriptor
import pbandk.ListWithSize
import pbandk.Message
import pbandk.MessageDecoder
import pbandk.MessageDescriptor
import pbandk.UnknownField

/**
 * The pane where the user searches for an institution and selects one.
 */
public object SearchAndSelectPane {

    /**
     * What the user did: selected an institution, or found none.
     */
    public data class Actions(
        val action: Action<*>? = null,
        override val unknownFields: Map<Int, UnknownField> = emptyMap()
    ) : Message {
        /**
         * Null unless action holds the Submit case; the descriptor encodes field 1 through this
         * getter.
         */
        val submit: SubmitAction? get() = (action as? Action.Submit)?.value
        /**
         * Has three states. It is null when action is not NoResults; otherwise it is the Boolean
         * that case wraps, which can be false if a sender set it so.
         */
        val noResults: Boolean? get() = (action as? Action.NoResults)?.value

        override operator fun plus(other: Message?): Actions = protoMergeImpl(other)

        override val descriptor: MessageDescriptor<Actions> get() = Companion.descriptor

        /**
         * Computed once on first use; every property is a val, so the cached size stays correct.
         */
        override val protoSize: Int by lazy { super.protoSize }

        /**
         * The action oneof: at most one case is held, since action is a single reference.
         */
        public sealed class Action<V>(value: V) : Message.OneOf<V>(value) {
            public class Submit(submit: SubmitAction) : Action<SubmitAction>(submit)
            /**
             * The default of true means building the no-results case needs no argument; the
             * decoder passes the wire value instead.
             */
            public class NoResults(noResults: Boolean = true) : Action<Boolean>(noResults)
        }

        /**
         * The submit case carries the id of the institution the user selected, or the empty string
         * if the sender left field 1 out.
         */
        public data class SubmitAction(
            val institutionId: String = "",
            override val unknownFields: Map<Int, UnknownField> = emptyMap()
        ) : Message {
            override operator fun plus(other: Message?): SubmitAction = protoMergeImpl(other)

            override val descriptor: MessageDescriptor<SubmitAction> get() = Companion.descriptor

            override val protoSize: Int by lazy { super.protoSize }

            public companion object : Message.Companion<SubmitAction> {
                override fun decodeWith(u: MessageDecoder): SubmitAction {
                    var institutionId = ""
                    // readMessage gives the lambda each known field already decoded. Any other
                    // field number comes back in unknownFields and is written out again on
                    // encoding.
                    val unknownFields = u.readMessage(this) { fieldNumber, fieldValue ->
                        when (fieldNumber) {
                            1 -> institutionId = fieldValue as String
                        }
                    }
                    // With no field 1, institutionId stays the empty string.
                    return SubmitAction(institutionId, unknownFields)
                }

                /**
                 * The descriptor is lazy, and its fields refer to it through this::descriptor, so
                 * it can point at itself while being built.
                 */
                override val descriptor: MessageDescriptor<SubmitAction> by lazy {
                    MessageDescriptor(
                        messageClass = SubmitAction::class,
                        messageCompanion = this,
                        fields = listOf(
                            FieldDescriptor(
                                messageDescriptor = this::descriptor,
                                name = "institution_id",
                                number = 1,
                                type = FieldDescriptor.Type.Primitive.String(),
                                value = SubmitAction::institutionId,
                                jsonName = "institutionId"
                            )
                        )
                    )
                }
            }
        }

        public companion object : Message.Companion<Actions> {
            override fun decodeWith(u: MessageDecoder): Actions {
                var action: Action<*>? = null
                val unknownFields = u.readMessage(this) { fieldNumber, fieldValue ->
                    when (fieldNumber) {
                        // Both share the action oneof, so the last one read wins.
                        1 -> action = Action.Submit(fieldValue as SubmitAction)
                        // The Bool type in the descriptor has presence, so a no_results of false
                        // still arrives here. It selects this case instead of leaving action null.
                        2 -> action = Action.NoResults(fieldValue as Boolean)
                    }
                }
                // With neither field present, action stays null and both getters return null.
                return Actions(action, unknownFields)
            }

            /**
             * Both fields are oneof members, and their getters use as? casts on the one action
             * value. At most one returns non-null, so at most one is encoded.
             */
            override val descriptor: MessageDescriptor<Actions> by lazy {
                MessageDescriptor(
                    messageClass = Actions::class,
                    messageCompanion = this,
                    fields = listOf(
                        FieldDescriptor(
                            messageDescriptor = this::descriptor,
                            name = "submit",
                            number = 1,
                            type = FieldDescriptor.Type.Message(SubmitAction),
                            value = Actions::submit,
                            oneofMember = true,
                            jsonName = "submit"
                        ),
                        FieldDescriptor(
                            messageDescriptor = this::descriptor,
                            name = "no_results",
                            number = 2,
                            type = FieldDescriptor.Type.Primitive.Bool(hasPresence = true),
                            value = Actions::noResults,
                            oneofMember = true,
                            jsonName = "noResults"
                        )
                    )
                )
            }
        }
    }

    /**
     * The pane as sent to the client: its title, where searches go, the items to list at first, a
     * message and a button for when a search finds nothing, and the events to hand to the SDK.
     */
    public data class Rendering(
        val title: LocalizedString? = null,
        val searchApi: SearchAPI? = null,
        val initialItems: List<ListItem> = emptyList(),
        val searchNoResults: LocalizedString? = null,
        val searchNoResultsButton: Button? = null,
        val events: Events? = null,
        override val unknownFields: Map<Int, UnknownField> = emptyMap()
    ) : Message {
        override operator fun plus(other: Message?): Rendering = protoMergeImpl(other)

        override val descriptor: MessageDescriptor<Rendering> get() = Companion.descriptor

        /**
         * Cached on first use like the other messages; it is valid because all properties are
         * vals.
         */
        override val protoSize: Int by lazy { super.protoSize }

        /**
         * Where the pane's searches go: the query is posted to the endpoint, which answers with
         * SearchResults.
         */
        public data class SearchAPI(
            val endpoint: String = "",
            override val unknownFields: Map<Int, UnknownField> = emptyMap()
        ) : Message {
            override operator fun plus(other: Message?): SearchAPI = protoMergeImpl(other)

            override val descriptor: MessageDescriptor<SearchAPI> get() = Companion.descriptor

            override val protoSize: Int by lazy { super.protoSize }

            public companion object : Message.Companion<SearchAPI> {
                override fun decodeWith(u: MessageDecoder): SearchAPI {
                    var endpoint = ""
                    val unknownFields = u.readMessage(this) { fieldNumber, fieldValue ->
                        when (fieldNumber) {
                            1 -> endpoint = fieldValue as String
                        }
                    }
                    // With no field 1, endpoint stays the empty string.
                    return SearchAPI(endpoint, unknownFields)
                }

                /**
                 * endpoint is a plain String with no presence, so an empty endpoint is not written
                 * on encoding.
                 */
                override val descriptor: MessageDescriptor<SearchAPI> by lazy {
                    MessageDescriptor(
                        messageClass = SearchAPI::class,
                        messageCompanion = this,
                        fields = listOf(
                            FieldDescriptor(
                                messageDescriptor = this::descriptor,
                                name = "endpoint",
                                number = 1,
                                type = FieldDescriptor.Type.Primitive.String(),
                                value = SearchAPI::endpoint,
                                jsonName = "endpoint"
                            )
                        )
                    )
                }
            }
        }

        /**
         * Holds the SDK events listed under on_submit in the order they arrived. Each SDKEvent
         * keeps all of its fields as unknown fields.
         */
        public data class Events(
            val onSubmit: List<SDKEvent> = emptyList(),
            override val unknownFields: Map<Int, UnknownField> = emptyMap()
        ) : Message {
            override operator fun plus(other: Message?): Events = protoMergeImpl(other)

            override val descriptor: MessageDescriptor<Events> get() = Companion.descriptor

            override val protoSize: Int by lazy { super.protoSize }

            public companion object : Message.Companion<Events> {
                override fun decodeWith(u: MessageDecoder): Events {
                    // Stays null until field 1 first appears, so a message with no events creates
                    // no builder.
                    var onSubmit: ListWithSize.Builder<SDKEvent>? = null
                    val unknownFields = u.readMessage(this) { fieldNumber, fieldValue ->
                        when (fieldNumber) {
                            // Each occurrence of field 1 arrives as a sequence and is appended to
                            // the same builder. Three separate occurrences of one event give a
                            // list of three, in wire order.
                            1 -> onSubmit = (onSubmit ?: ListWithSize.Builder()).apply { this += fieldValue as Sequence<SDKEvent> }
                        }
                    }
                    // fixed turns the builder into a list that knows its size; a null builder
                    // gives the empty list.
                    return Events(ListWithSize.Builder.fixed(onSubmit), unknownFields)
                }

                /**
                 * on_submit is a repeated field of SDKEvent messages, so an empty list writes
                 * nothing.
                 */
                override val descriptor: MessageDescriptor<Events> by lazy {
                    MessageDescriptor(
                        messageClass = Events::class,
                        messageCompanion = this,
                        fields = listOf(
                            FieldDescriptor(
                                messageDescriptor = this::descriptor,
                                name = "on_submit",
                                number = 1,
                                type = FieldDescriptor.Type.Repeated<SDKEvent>(FieldDescriptor.Type.Message(SDKEvent)),
                                value = Events::onSubmit,
                                jsonName = "onSubmit"
                            )
                        )
                    )
                }
            }
        }

        public companion object : Message.Companion<Rendering> {
            override fun decodeWith(u: MessageDecoder): Rendering {
                var title: LocalizedString? = null
                var searchApi: SearchAPI? = null
                // Gathered like on_submit. If field 3 arrives as two blocks of 2 and 3 items,
                // initialItems ends up with 5 items, the first block's two first.
                var initialItems: ListWithSize.Builder<ListItem>? = null
                var searchNoResults: LocalizedString? = null
                var searchNoResultsButton: Button? = null
                var events: Events? = null
                // Single message fields 1, 2, 4, 5 and 6 keep the last occurrence read, because
                // each assignment replaces the earlier one. Field 3 is the only field that adds
                // up.
                val unknownFields = u.readMessage(this) { fieldNumber, fieldValue ->
                    when (fieldNumber) {
                        1 -> title = fieldValue as LocalizedString
                        2 -> searchApi = fieldValue as SearchAPI
                        3 -> initialItems = (initialItems ?: ListWithSize.Builder()).apply { this += fieldValue as Sequence<ListItem> }
                        4 -> searchNoResults = fieldValue as LocalizedString
                        5 -> searchNoResultsButton = fieldValue as Button
                        6 -> events = fieldValue as Events
                    }
                }
                // Absent single fields stay null, and a missing field 3 gives an empty list, so an
                // empty input yields a Rendering equal to Rendering().
                return Rendering(
                    title, searchApi, ListWithSize.Builder.fixed(initialItems), searchNoResults,
                    searchNoResultsButton, events, unknownFields
                )
            }

            /**
             * initial_items is Repeated over ListItem messages, so each item is encoded as its own
             * field 3 entry. The other five are single messages.
             */
            override val descriptor: MessageDescriptor<Rendering> by lazy {
                MessageDescriptor(
                    messageClass = Rendering::class,
                    messageCompanion = this,
                    fields = listOf(
                        FieldDescriptor(
                            messageDescriptor = this::descriptor,
                            name = "title",
                            number = 1,
                            type = FieldDescriptor.Type.Message(LocalizedString),
                            value = Rendering::title,
                            jsonName = "title"
                        ),
                        FieldDescriptor(
                            messageDescriptor = this::descriptor,
                            name = "search_api",
                            number = 2,
                            type = FieldDescriptor.Type.Message(SearchAPI),
                            value = Rendering::searchApi,
                            jsonName = "searchApi"
                        ),
                        FieldDescriptor(
                            messageDescriptor = this::descriptor,
                            name = "initial_items",
                            number = 3,
                            type = FieldDescriptor.Type.Repeated<ListItem>(FieldDescriptor.Type.Message(ListItem)),
                            value = Rendering::initialItems,
                            jsonName = "initialItems"
                        ),
                        FieldDescriptor(
                            messageDescriptor = this::descriptor,
                            name = "search_no_results",
                            number = 4,
                            type = FieldDescriptor.Type.Message(LocalizedString),
                            value = Rendering::searchNoResults,
                            jsonName = "searchNoResults"
                        ),
                        FieldDescriptor(
                            messageDescriptor = this::descriptor,
                            name = "search_no_results_button",
                            number = 5,
                            type = FieldDescriptor.Type.Message(Button),
                            value = Rendering::searchNoResultsButton,
                            jsonName = "searchNoResultsButton"
                        ),
                        FieldDescriptor(
                            messageDescriptor = this::descriptor,
                            name = "events",
                            number = 6,
                            type = FieldDescriptor.Type.Message(Events),
                            value = Rendering::events,
                            jsonName = "events"
                        )
                    )
                )
            }
        }
    }

    /**
     * The institutions that a search found.
     */
    public data class SearchResults(
        val items: List<ListItem> = emptyList(),
        override val unknownFields: Map<Int, UnknownField> = emptyMap()
    ) : Message {
        override operator fun plus(other: Message?): SearchResults = protoMergeImpl(other)

        override val descriptor: MessageDescriptor<SearchResults> get() = Companion.descriptor

        override val protoSize: Int by lazy { super.protoSize }

        public companion object : Message.Companion<SearchResults> {
            override fun decodeWith(u: MessageDecoder): SearchResults {
                // Gathered like initialItems: every field 1 block adds its items to one builder.
                // If there is no block at all, the result is a SearchResults with an empty items
                // list.
                var items: ListWithSize.Builder<ListItem>? = null
                val unknownFields = u.readMessage(this) { fieldNumber, fieldValue ->
                    when (fieldNumber) {
                        1 -> items = (items ?: ListWithSize.Builder()).apply { this += fieldValue as Sequence<ListItem> }
                    }
                }
                // fixed on a null builder gives an empty list, so items is never null.
                return SearchResults(ListWithSize.Builder.fixed(items), unknownFields)
            }

            /**
             * items is the only known field; the encoder writes one field 1 entry for each
             * ListItem, in list order.
             */
            override val descriptor: MessageDescriptor<SearchResults> by lazy {
                MessageDescriptor(
                    messageClass = SearchResults::class,
                    messageCompanion = this,
                    fields = listOf(
                        FieldDescriptor(
                            messageDescriptor = this::descriptor,
                            name = "items",
                            number = 1,
                            type = FieldDescriptor.Type.Repeated<ListItem>(FieldDescriptor.Type.Message(ListItem)),
                            value = SearchResults::items,
                            jsonName = "items"
                        )
                    )
                )
            }
        }
    }
}
