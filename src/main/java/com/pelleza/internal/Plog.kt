package com.pelleza.internal

import android.util.Log

/**
 * The SDK's log, written to android.util.Log under one tag.
 */
internal object Plog {
    private const val TAG = "Plaid"

    fun log(priority: Int, error: Throwable?, message: String?) {
        Log.println(priority, TAG, listOfNotNull(message, error?.let(Log::getStackTraceString)).joinToString("\n"))
    }

    fun e(error: Throwable? = null, message: String? = null) = log(Log.ERROR, error, message)
}
