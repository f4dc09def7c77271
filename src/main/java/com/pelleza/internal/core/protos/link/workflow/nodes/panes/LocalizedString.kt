package com.pelleza.internal.core.protos.link.workflow.nodes.panes

import com.pelleza.internal.protoMergeImpl
import pbandk.Message
import pbandk.MessageDecoder
import pbandk.MessageDescriptor
import pbandk.UnknownField

/**
 * A Localized String holds either a key to look up the translated text or an already
 * translated string.
 */
public data class LocalizedString(
    val keyOrTranslation: KeyOrTranslation<*>? = null,
    override val unknownFields: Map<Int, UnknownField> = mapOf(),
) : Message {
    /**
     * a string key that can be used to retrieve the translated text
     */
    val key: String?
        get() = (keyOrTranslation as? KeyOrTranslation.Key)?.value

    /**
     * a translated string that can be displayed directly
     */
    val translation: String?
        get() = (keyOrTranslation as? KeyOrTranslation.Translation)?.value

    /**
     * Merging goes through the shared protoMergeImpl helper; the merged result is a new
     * LocalizedString, since this class is immutable.
     */
    override operator infix fun plus(other: Message?): LocalizedString = protoMergeImpl(other)
    override val descriptor: MessageDescriptor<LocalizedString>
        get() = LocalizedString.descriptor

    // Computed once on first access.
    override val protoSize: Int by lazy { super.protoSize }

    /**
     * either a key for the translated text or the translated text itself
     */
    public sealed class KeyOrTranslation<V>(`value`: V) : Message.OneOf<V>(value) {
        /**
         * A string key that can be used to retrieve the translated text; the empty-string default
         * means a Key can exist with no text.
         */
        public class Key(key: String = "") : LocalizedString.KeyOrTranslation<String>(key)

        /**
         * a translated string that can be displayed directly
         */
        public class Translation(translation: String = "") :
            LocalizedString.KeyOrTranslation<String>(translation)
    }

    public companion object : Message.Companion<LocalizedString> {
        public val defaultInstance: LocalizedString by lazy { LocalizedString() }

        /**
         * Fields 1 and 2 share one oneof, so whichever arrives last on the wire wins; a message
         * with neither leaves keyOrTranslation null.
         */
        override fun decodeWith(u: MessageDecoder): LocalizedString {
            var keyOrTranslation: KeyOrTranslation<*>? = null
            val unknownFields = u.readMessage(this) { fieldNumber, fieldValue ->
                when (fieldNumber) {
                    // The decoder hands values as Any, so the cast relies on the descriptor
                    // declaring field 1 as a string.
                    1 -> keyOrTranslation = KeyOrTranslation.Key(fieldValue as String)
                    2 -> keyOrTranslation = KeyOrTranslation.Translation(fieldValue as String)
                }
            }
            return LocalizedString(keyOrTranslation, unknownFields)
        }

        /**
         * The descriptor is built lazily because field descriptors refer back to
         * LocalizedString.descriptor, which must not be read during construction.
         */
        override val descriptor: MessageDescriptor<LocalizedString> by lazy(LocalizedStringDescriptor)
    }
}
