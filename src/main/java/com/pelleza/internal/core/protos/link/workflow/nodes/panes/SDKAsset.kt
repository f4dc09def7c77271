package com.pelleza.internal.core.protos.link.workflow.nodes.panes

import pbandk.Message

/**
 * An asset that the SDK ships itself; values this version does not know stay UNRECOGNIZED with
 * their number.
 */
public sealed class SDKAsset(override val value: Int, override val name: String? = null) : Message.Enum {
    override fun equals(other: Any?): Boolean = other is SDKAsset && other.value == value
    override fun hashCode(): Int = value.hashCode()

    public object SDK_ASSET_UNKNOWN : SDKAsset(0, "SDK_ASSET_UNKNOWN")
    public class UNRECOGNIZED(value: Int) : SDKAsset(value)

    public companion object : Message.Enum.Companion<SDKAsset> {
        override fun fromValue(value: Int): SDKAsset = if (value == 0) SDK_ASSET_UNKNOWN else UNRECOGNIZED(value)
    }
}
