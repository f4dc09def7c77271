/*
 * Models a request that carries a workflow session id, a list of workflow events and a list of
 * legacy analytics entries, each as an immutable pbandk protobuf message. Each message type pairs
 * a data class holding decoded values with a companion that decodes it from a
 * pbandk.MessageDecoder and describes its fields through a lazily built MessageDescriptor.
 * Decoding nests: the outer decodeWith receives already decoded LegacyAnalytics and Event items,
 * and each Event holds at most one of ActionOverride, Back or ClientOpenDelay. The field numbers
 * matched in each decodeWith must agree with the numbers and types in the matching descriptor,
 * because every cast assumes the type that number is described with. Merging is delegated to
 * MessageMerger for every type.
 */
package com.pelleza.internal.core.protos.link.api

import com.pelleza.internal.MessageMerger

/**
 * The defaults match an empty proto message: no legacy analytics, an empty session id, no events
 * and no unknown fields, which is also what defaultInstance holds.
 */
public data class LinkWorkflowEventRequest(
    public val legacyAnalytics: List<LegacyAnalytics> = emptyList(),
    public val workflowSessionId: String = "",
    public val events: List<Event> = emptyList(),
    override val unknownFields: Map<Int, pbandk.UnknownField> = emptyMap()
) : pbandk.Message {
    /**
     * Merging with another message is handed entirely to MessageMerger.protoMergeImpl, the same
     * call each nested type makes with its own return type.
     */
    override operator fun plus(other: pbandk.Message?): LinkWorkflowEventRequest = MessageMerger.protoMergeImpl(this, other)
    /**
     * Because the data class is immutable, the size computed by the pbandk default is cached on
     * first access and reused for later encodes of the same instance.
     */
    override val protoSize: Int by lazy { super.protoSize }

    /**
     * Holds at most one of three analytics payloads in the data oneof, and null means no member
     * was set or decoded.
     */
    public data class LegacyAnalytics(
        public val data: Data<*>? = null,
        override val unknownFields: Map<Int, pbandk.UnknownField> = emptyMap()
    ) : pbandk.Message {
        override operator fun plus(other: pbandk.Message?): LegacyAnalytics = MessageMerger.protoMergeImpl(this, other)
        override val protoSize: Int by lazy { super.protoSize }

        /**
         * This getter returns the payload only when data holds the LinkEvents variant and returns
         * null otherwise, so at most one of the three getters is non-null at a time.
         */
        public val linkEvents: com.pelleza.internal.core.protos.analytical.LinkAnalyticsEvents?
            get() = (data as? Data.LinkEvents)?.value

        public val linkOpenDetails: com.pelleza.internal.core.protos.analytical.LinkAnalyticsOpenDetails?
            get() = (data as? Data.LinkOpenDetails)?.value

        public val logExperimentHit: com.pelleza.internal.core.protos.analytical.LinkAnalyticsLogExperimentHit?
            get() = (data as? Data.LogExperimentHit)?.value
        /**
         * Each subclass wraps one payload type, and the subclass itself, not a field number,
         * records which oneof member is set.
         */
        public sealed class Data<V>(value: V) : pbandk.Message.OneOf<V>(value) {
            public class LinkEvents(linkEvents: com.pelleza.internal.core.protos.analytical.LinkAnalyticsEvents) : Data<com.pelleza.internal.core.protos.analytical.LinkAnalyticsEvents>(linkEvents)
            public class LinkOpenDetails(linkOpenDetails: com.pelleza.internal.core.protos.analytical.LinkAnalyticsOpenDetails) : Data<com.pelleza.internal.core.protos.analytical.LinkAnalyticsOpenDetails>(linkOpenDetails)
            public class LogExperimentHit(logExperimentHit: com.pelleza.internal.core.protos.analytical.LinkAnalyticsLogExperimentHit) : Data<com.pelleza.internal.core.protos.analytical.LinkAnalyticsLogExperimentHit>(logExperimentHit)
        }

        public companion object : pbandk.Message.Companion<LegacyAnalytics> {
            /**
             * Built once on first use and shared, and equal in value to a freshly constructed
             * LegacyAnalytics().
             */
            public val defaultInstance: LegacyAnalytics by lazy { LegacyAnalytics() }

            override fun decodeWith(u: pbandk.MessageDecoder): LegacyAnalytics {
                // Starts unset, so a message that has none of fields 1 to 3 decodes with data null
                // and all three getters return null.
                var data: Data<*>? = null

                // readMessage calls the lambda once per field it reads, passing the number and the
                // decoded value. It returns a map of fields whose numbers the descriptor does not
                // list, and that map is kept on the message.
                val unknownFields = u.readMessage(this) { _fieldNumber, _fieldValue ->
                    when (_fieldNumber) {
                        // Each oneof branch overwrites data, so if several members appear the last
                        // one read wins. For example, field 1 followed by field 3 leaves a
                        // LinkOpenDetails, and logExperimentHit then returns null. The numbers are
                        // 1 for log_experiment_hit, 2 for link_events and 3 for link_open_details,
                        // which is not the declaration order of the Data subclasses.
                        1 -> data = Data.LogExperimentHit(_fieldValue as com.pelleza.internal.core.protos.analytical.LinkAnalyticsLogExperimentHit)
                        2 -> data = Data.LinkEvents(_fieldValue as com.pelleza.internal.core.protos.analytical.LinkAnalyticsEvents)
                        3 -> data = Data.LinkOpenDetails(_fieldValue as com.pelleza.internal.core.protos.analytical.LinkAnalyticsOpenDetails)
                    }
                }
                return LegacyAnalytics(data, unknownFields)
            }

            /**
             * Lazy because the field list refers to this::descriptor. Only the property reference
             * is passed, so building the list never reads the descriptor it is part of.
             */
            override val descriptor: pbandk.MessageDescriptor<LegacyAnalytics> by lazy {
                // oneofMember = true marks fields 1 to 3 as one oneof. Their value getters return
                // null for inactive variants, so only the active member has a value to encode.
                pbandk.MessageDescriptor(
                    messageClass = LegacyAnalytics::class,
                    messageCompanion = this,
                    fields = listOf(
                        pbandk.FieldDescriptor(
                            messageDescriptor = this::descriptor,
                            name = "log_experiment_hit",
                            number = 1,
                            type = pbandk.FieldDescriptor.Type.Message(messageCompanion = com.pelleza.internal.core.protos.analytical.LinkAnalyticsLogExperimentHit.Companion),
                            value = LegacyAnalytics::logExperimentHit,
                            oneofMember = true,
                            jsonName = "logExperimentHit"
                        ),
                        pbandk.FieldDescriptor(
                            messageDescriptor = this::descriptor,
                            name = "link_events",
                            number = 2,
                            type = pbandk.FieldDescriptor.Type.Message(messageCompanion = com.pelleza.internal.core.protos.analytical.LinkAnalyticsEvents.Companion),
                            value = LegacyAnalytics::linkEvents,
                            oneofMember = true,
                            jsonName = "linkEvents"
                        ),
                        pbandk.FieldDescriptor(
                            messageDescriptor = this::descriptor,
                            name = "link_open_details",
                            number = 3,
                            type = pbandk.FieldDescriptor.Type.Message(messageCompanion = com.pelleza.internal.core.protos.analytical.LinkAnalyticsOpenDetails.Companion),
                            value = LegacyAnalytics::linkOpenDetails,
                            oneofMember = true,
                            jsonName = "linkOpenDetails"
                        )
                    )
                )
            }
        }
    }

    /**
     * Two string ids, both defaulting to empty when they are absent from the input.
     */
    public data class ActionOverride(
        public val currentPaneId: String = "",
        public val localActionId: String = "",
        override val unknownFields: Map<Int, pbandk.UnknownField> = emptyMap()
    ) : pbandk.Message {
        override operator fun plus(other: pbandk.Message?): ActionOverride = MessageMerger.protoMergeImpl(this, other)
        override val protoSize: Int by lazy { super.protoSize }

        public companion object : pbandk.Message.Companion<ActionOverride> {
            public val defaultInstance: ActionOverride by lazy { ActionOverride() }

            /**
             * Locals start at the proto default "", so a missing field yields an empty string
             * rather than null, and a repeated occurrence of the same number replaces the earlier
             * value.
             */
            override fun decodeWith(u: pbandk.MessageDecoder): ActionOverride {
                var currentPaneId = ""
                var localActionId = ""

                val unknownFields = u.readMessage(this) { _fieldNumber, _fieldValue ->
                    when (_fieldNumber) {
                        // The cast holds only while the descriptor lists field 1 as
                        // Primitive.String. Changing one without the other makes decoding throw
                        // ClassCastException.
                        1 -> currentPaneId = _fieldValue as String
                        2 -> localActionId = _fieldValue as String
                    }
                }
                // Arguments follow constructor order, with the unknown-field map that readMessage
                // returned passed last.
                return ActionOverride(currentPaneId, localActionId, unknownFields)
            }

            override val descriptor: pbandk.MessageDescriptor<ActionOverride> by lazy {
                pbandk.MessageDescriptor(
                    messageClass = ActionOverride::class,
                    messageCompanion = this,
                    fields = listOf(
                        pbandk.FieldDescriptor(
                            messageDescriptor = this::descriptor,
                            name = "current_pane_id",
                            number = 1,
                            type = pbandk.FieldDescriptor.Type.Primitive.String(),
                            value = ActionOverride::currentPaneId,
                            jsonName = "currentPaneId"
                        ),
                        pbandk.FieldDescriptor(
                            messageDescriptor = this::descriptor,
                            name = "local_action_id",
                            number = 2,
                            type = pbandk.FieldDescriptor.Type.Primitive.String(),
                            value = ActionOverride::localActionId,
                            jsonName = "localActionId"
                        )
                    )
                )
            }
        }
    }

    /**
     * Has the same shape as ActionOverride, except that field 2 is previousPaneId; both ids
     * default to empty strings.
     */
    public data class Back(
        public val currentPaneId: String = "",
        public val previousPaneId: String = "",
        override val unknownFields: Map<Int, pbandk.UnknownField> = emptyMap()
    ) : pbandk.Message {
        override operator fun plus(other: pbandk.Message?): Back = MessageMerger.protoMergeImpl(this, other)
        override val protoSize: Int by lazy { super.protoSize }

        public companion object : pbandk.Message.Companion<Back> {
            public val defaultInstance: Back by lazy { Back() }

            /**
             * Decodes the same way as ActionOverride: a field that never appears keeps "", and a
             * later duplicate of a number overwrites the earlier one.
             */
            override fun decodeWith(u: pbandk.MessageDecoder): Back {
                var currentPaneId = ""
                var previousPaneId = ""

                val unknownFields = u.readMessage(this) { _fieldNumber, _fieldValue ->
                    when (_fieldNumber) {
                        // Both branches depend on the descriptor typing fields 1 and 2 as
                        // Primitive.String.
                        1 -> currentPaneId = _fieldValue as String
                        2 -> previousPaneId = _fieldValue as String
                    }
                }
                return Back(currentPaneId, previousPaneId, unknownFields)
            }

            override val descriptor: pbandk.MessageDescriptor<Back> by lazy {
                pbandk.MessageDescriptor(
                    messageClass = Back::class,
                    messageCompanion = this,
                    fields = listOf(
                        pbandk.FieldDescriptor(
                            messageDescriptor = this::descriptor,
                            name = "current_pane_id",
                            number = 1,
                            type = pbandk.FieldDescriptor.Type.Primitive.String(),
                            value = Back::currentPaneId,
                            jsonName = "currentPaneId"
                        ),
                        pbandk.FieldDescriptor(
                            messageDescriptor = this::descriptor,
                            name = "previous_pane_id",
                            number = 2,
                            type = pbandk.FieldDescriptor.Type.Primitive.String(),
                            value = Back::previousPaneId,
                            jsonName = "previousPaneId"
                        )
                    )
                )
            }
        }
    }

    /**
     * delayMs is held as a string both here and in its descriptor type, so any numeric use needs
     * parsing outside this class.
     */
    public data class ClientOpenDelay(
        public val delayMs: String = "",
        override val unknownFields: Map<Int, pbandk.UnknownField> = emptyMap()
    ) : pbandk.Message {
        override operator fun plus(other: pbandk.Message?): ClientOpenDelay = MessageMerger.protoMergeImpl(this, other)
        override val protoSize: Int by lazy { super.protoSize }

        public companion object : pbandk.Message.Companion<ClientOpenDelay> {
            public val defaultInstance: ClientOpenDelay by lazy { ClientOpenDelay() }

            override fun decodeWith(u: pbandk.MessageDecoder): ClientOpenDelay {
                // An absent delay_ms decodes as the empty string, not as zero.
                var delayMs = ""

                val unknownFields = u.readMessage(this) { _fieldNumber, _fieldValue ->
                    when (_fieldNumber) {
                        // The cast relies on the descriptor entry for number 1 being
                        // Primitive.String.
                        1 -> delayMs = _fieldValue as String
                    }
                }
                return ClientOpenDelay(delayMs, unknownFields)
            }

            override val descriptor: pbandk.MessageDescriptor<ClientOpenDelay> by lazy {
                pbandk.MessageDescriptor(
                    messageClass = ClientOpenDelay::class,
                    messageCompanion = this,
                    fields = listOf(
                        pbandk.FieldDescriptor(
                            messageDescriptor = this::descriptor,
                            name = "delay_ms",
                            number = 1,
                            type = pbandk.FieldDescriptor.Type.Primitive.String(),
                            value = ClientOpenDelay::delayMs,
                            jsonName = "delayMs"
                        )
                    )
                )
            }
        }
    }

    /**
     * Carries its own workflowSessionId beside the data oneof, which holds at most one of three
     * event kinds.
     */
    public data class Event(
        public val workflowSessionId: String = "",
        public val data: Data<*>? = null,
        override val unknownFields: Map<Int, pbandk.UnknownField> = emptyMap()
    ) : pbandk.Message {
        override operator fun plus(other: pbandk.Message?): Event = MessageMerger.protoMergeImpl(this, other)
        override val protoSize: Int by lazy { super.protoSize }

        /**
         * Like the LegacyAnalytics getters, each of these three returns non-null only for its own
         * Data variant, so a caller can test them one by one to find which kind was sent.
         */
        public val actionOverride: ActionOverride?
            get() = (data as? Data.ActionOverride)?.value

        public val back: Back?
            get() = (data as? Data.Back)?.value

        public val clientOpenDelay: ClientOpenDelay?
            get() = (data as? Data.ClientOpenDelay)?.value
        /**
         * The Data subclasses share names with the outer message classes. Inside Data, the wrapped
         * types are therefore written with the LinkWorkflowEventRequest prefix so that they name
         * the messages and not the variants themselves.
         */
        public sealed class Data<V>(value: V) : pbandk.Message.OneOf<V>(value) {
            public class ActionOverride(actionOverride: LinkWorkflowEventRequest.ActionOverride) : Data<LinkWorkflowEventRequest.ActionOverride>(actionOverride)
            public class Back(back: LinkWorkflowEventRequest.Back) : Data<LinkWorkflowEventRequest.Back>(back)
            public class ClientOpenDelay(clientOpenDelay: LinkWorkflowEventRequest.ClientOpenDelay) : Data<LinkWorkflowEventRequest.ClientOpenDelay>(clientOpenDelay)
        }

        public companion object : pbandk.Message.Companion<Event> {
            public val defaultInstance: Event by lazy { Event() }

            override fun decodeWith(u: pbandk.MessageDecoder): Event {
                var workflowSessionId = ""
                // A null data means the event had none of fields 1 to 3. If more than one appears,
                // the last assignment below decides the variant.
                var data: Data<*>? = null

                val unknownFields = u.readMessage(this) { _fieldNumber, _fieldValue ->
                    when (_fieldNumber) {
                        // Fields 1 to 3 are the oneof members, and field 4 is the session id. The
                        // outer request numbers its own session id 2; numbers are scoped per
                        // message, so the two do not clash.
                        1 -> data = Data.ActionOverride(_fieldValue as LinkWorkflowEventRequest.ActionOverride)
                        2 -> data = Data.Back(_fieldValue as LinkWorkflowEventRequest.Back)
                        3 -> data = Data.ClientOpenDelay(_fieldValue as LinkWorkflowEventRequest.ClientOpenDelay)
                        4 -> workflowSessionId = _fieldValue as String
                    }
                }
                return Event(workflowSessionId, data, unknownFields)
            }

            /**
             * Lists the three oneof members flagged oneofMember = true, followed by the plain
             * session-id string at number 4.
             */
            override val descriptor: pbandk.MessageDescriptor<Event> by lazy {
                pbandk.MessageDescriptor(
                    messageClass = Event::class,
                    messageCompanion = this,
                    fields = listOf(
                        pbandk.FieldDescriptor(
                            messageDescriptor = this::descriptor,
                            name = "action_override",
                            number = 1,
                            type = pbandk.FieldDescriptor.Type.Message(messageCompanion = LinkWorkflowEventRequest.ActionOverride.Companion),
                            value = Event::actionOverride,
                            oneofMember = true,
                            jsonName = "actionOverride"
                        ),
                        pbandk.FieldDescriptor(
                            messageDescriptor = this::descriptor,
                            name = "back",
                            number = 2,
                            type = pbandk.FieldDescriptor.Type.Message(messageCompanion = LinkWorkflowEventRequest.Back.Companion),
                            value = Event::back,
                            oneofMember = true,
                            jsonName = "back"
                        ),
                        pbandk.FieldDescriptor(
                            messageDescriptor = this::descriptor,
                            name = "client_open_delay",
                            number = 3,
                            type = pbandk.FieldDescriptor.Type.Message(messageCompanion = LinkWorkflowEventRequest.ClientOpenDelay.Companion),
                            value = Event::clientOpenDelay,
                            oneofMember = true,
                            jsonName = "clientOpenDelay"
                        ),
                        pbandk.FieldDescriptor(
                            messageDescriptor = this::descriptor,
                            name = "workflow_session_id",
                            number = 4,
                            type = pbandk.FieldDescriptor.Type.Primitive.String(),
                            value = Event::workflowSessionId,
                            jsonName = "workflowSessionId"
                        )
                    )
                )
            }
        }
    }

    /**
     * Decodes the outer request, whose repeated fields arrive from the decoder as sequences of
     * already decoded LegacyAnalytics and Event messages.
     */
    public companion object : pbandk.Message.Companion<LinkWorkflowEventRequest> {
        public val defaultInstance: LinkWorkflowEventRequest by lazy { LinkWorkflowEventRequest() }

        override fun decodeWith(u: pbandk.MessageDecoder): LinkWorkflowEventRequest {
            // Each builder stays null until the first element for its field arrives, so a request
            // with no entries in that field allocates no builder.
            var legacyAnalytics: pbandk.ListWithSize.Builder<LegacyAnalytics>? = null
            var workflowSessionId = ""
            var events: pbandk.ListWithSize.Builder<Event>? = null

            // Unlike the oneof fields, repeated fields accumulate across occurrences instead of
            // being replaced.
            val unknownFields = u.readMessage(this) { _fieldNumber, _fieldValue ->
                when (_fieldNumber) {
                    // Each occurrence of field 1 yields a Sequence that is appended, so entries
                    // split across several occurrences are concatenated in wire order. For
                    // example, occurrences of field 1, then 3, then 1 again, each carrying one
                    // item, give legacyAnalytics of size 2 and events of size 1.
                    1 -> legacyAnalytics = (legacyAnalytics ?: pbandk.ListWithSize.Builder()).apply { this += _fieldValue as Sequence<LegacyAnalytics> }
                    // The session id is a single value, so a repeated field 2 simply leaves the
                    // last string read.
                    2 -> workflowSessionId = _fieldValue as String
                    3 -> events = (events ?: pbandk.ListWithSize.Builder()).apply { this += _fieldValue as Sequence<Event> }
                }
            }
            // fixed turns each builder into the final list. A field that never appeared passes its
            // still-null builder here.
            return LinkWorkflowEventRequest(
                pbandk.ListWithSize.Builder.fixed(legacyAnalytics),
                workflowSessionId,
                pbandk.ListWithSize.Builder.fixed(events),
                unknownFields
            )
        }

        /**
         * The Repeated types wrapping each element's Message companion must stay in line with the
         * Sequence casts in decodeWith. Number 2 is the only scalar field, and it is described as
         * Primitive.String to match the String cast.
         */
        override val descriptor: pbandk.MessageDescriptor<LinkWorkflowEventRequest> by lazy {
            pbandk.MessageDescriptor(
                messageClass = LinkWorkflowEventRequest::class,
                messageCompanion = this,
                fields = listOf(
                    pbandk.FieldDescriptor(
                        messageDescriptor = this::descriptor,
                        name = "legacy_analytics",
                        number = 1,
                        type = pbandk.FieldDescriptor.Type.Repeated<LegacyAnalytics>(valueType = pbandk.FieldDescriptor.Type.Message(messageCompanion = LegacyAnalytics.Companion)),
                        value = LinkWorkflowEventRequest::legacyAnalytics,
                        jsonName = "legacyAnalytics"
                    ),
                    pbandk.FieldDescriptor(
                        messageDescriptor = this::descriptor,
                        name = "workflow_session_id",
                        number = 2,
                        type = pbandk.FieldDescriptor.Type.Primitive.String(),
                        value = LinkWorkflowEventRequest::workflowSessionId,
                        jsonName = "workflowSessionId"
                    ),
                    pbandk.FieldDescriptor(
                        messageDescriptor = this::descriptor,
                        name = "events",
                        number = 3,
                        type = pbandk.FieldDescriptor.Type.Repeated<Event>(valueType = pbandk.FieldDescriptor.Type.Message(messageCompanion = Event.Companion)),
                        value = LinkWorkflowEventRequest::events,
                        jsonName = "events"
                    )
                )
            )
        }
    }
}
