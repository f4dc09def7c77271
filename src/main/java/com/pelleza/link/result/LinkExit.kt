package com.pelleza.link.result

import java.io.Serializable

/**
 * How Link ended, handed to the host app in the result intent; [error] is null when the flow ended
 * without one.
 */
data class LinkExit(val error: LinkError? = null) : Serializable

data class LinkError(val errorCode: String, val errorMessage: String) : Serializable {
    companion object {
        /** The error of [exception]: its class name as the code, and its message. */
        fun fromException(exception: Throwable?): LinkError =
            LinkError(exception?.javaClass?.simpleName ?: "UNKNOWN", exception?.message.orEmpty())
    }
}
