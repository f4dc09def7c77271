/*
 * Stores the given activity state in the shared state holder when it runs as a suspending block.
 * It also offers a check for an active, connected network.
 */
package com.pelleza.internal

import android.content.Context
import android.net.ConnectivityManager
import com.pelleza.internal.link.LinkWebViewActivity
import com.pelleza.link.internal.BasePlaid
import kotlinx.coroutines.CoroutineScope

/**
 * Records the Link activity's lifecycle state in the LinkStateHolder.
 */
internal class LinkLifecycleUpdater(
    private val activity: LinkWebViewActivity,
    private val state: LinkWebViewActivity.ActivityState
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        BasePlaid.INSTANCE.providePlaidComponent(activity.application).stateHolder().activityState = state
    }
}

/**
 * Relies on the deprecated activeNetworkInfo, and a missing network info counts as not connected.
 */
@Suppress("DEPRECATION")
internal fun Context.hasValidNetworkConnection(): Boolean =
    (getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo?.isConnected == true
