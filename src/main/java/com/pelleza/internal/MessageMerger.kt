package com.pelleza.internal

import android.content.res.Resources
import android.graphics.BitmapFactory
import android.widget.ImageView
import android.widget.TextView
import com.pelleza.internal.core.protos.link.workflow.nodes.panes.LocalizedString
import com.pelleza.internal.core.protos.link.workflow.nodes.panes.RenderedAsset
import com.pelleza.link_sdk_v3.R
import pbandk.Message
import pbandk.decodeFromByteArray
import pbandk.encodeToByteArray

/**
 * Merges by the protobuf rules: both messages are encoded and their concatenation decoded, so the
 * set scalars of [other] win and repeated fields append. A null [other] leaves the message as it is.
 */
@Suppress("UNCHECKED_CAST")
internal fun <T : Message> T.protoMergeImpl(other: Message?): T =
    if (other == null) this
    else (descriptor.messageCompanion as Message.Companion<T>)
        .decodeFromByteArray(encodeToByteArray() + other.encodeToByteArray())

internal object MessageMerger {
    fun <T : Message> protoMergeImpl(message: T, other: Message?): T = message.protoMergeImpl(other)

    fun <T : Message> merge(message: T, other: Message?): T = message.protoMergeImpl(other)

    /**
     * The text to show: the translation, or else the string resource named by the key; null when
     * there is neither.
     */
    fun resolve(text: LocalizedString, resources: Resources): String? =
        text.translation ?: text.key?.let { key ->
            resources.getIdentifier(key, "string", R::class.java.`package`!!.name)
                .takeIf { it != 0 }
                ?.let { resources.getString(it) }
        }

    fun localize(text: LocalizedString, resources: Resources): String? = resolve(text, resources)

    fun setText(view: TextView, text: String?) {
        view.text = text
    }

    /**
     * Shows the image in the asset's bytes; an asset without bytes leaves the view as it is.
     */
    fun setImage(view: ImageView, asset: RenderedAsset?) {
        asset?.bytes?.array?.let { view.setImageBitmap(BitmapFactory.decodeByteArray(it, 0, it.size)) }
    }
}
