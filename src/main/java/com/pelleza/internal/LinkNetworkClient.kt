/*
 * Encodes each workflow request as protobuf, posts it to a path under the configured base URL, and
 * decodes the reply into the matching response type. start, next and search differ only in path,
 * body and response type, and all three share the one post helper.
 */
package com.pelleza.internal

import com.pelleza.internal.core.protos.link.api.LinkWorkflowNextRequest
import com.pelleza.internal.core.protos.link.api.LinkWorkflowNextResponse
import com.pelleza.internal.core.protos.link.api.LinkWorkflowStartResponse
import com.pelleza.internal.core.protos.link.workflow.nodes.panes.ListItem
import com.pelleza.internal.core.protos.link.workflow.nodes.panes.SearchAndSelectPane
import com.pelleza.internal.core.protos.link.workflow.primitives.LinkTokenConfiguration
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import pbandk.decodeFromByteArray
import pbandk.encodeToByteArray

/**
 * Talks to the Link API: each call POSTs its body and blocks until the answer, so call it off the
 * main thread. An answer other than 200 throws an IOException with the API's message.
 */
internal class LinkNetworkClient(private val configProvider: LinkConfigProvider) {

    /**
     * Decoding throws if the reply bytes are not a valid start response.
     */
    fun start(configuration: LinkTokenConfiguration): LinkWorkflowStartResponse =
        LinkWorkflowStartResponse.decodeFromByteArray(post(START_PATH, configuration.encodeToByteArray()))

    fun next(request: LinkWorkflowNextRequest): LinkWorkflowNextResponse =
        LinkWorkflowNextResponse.decodeFromByteArray(post(NEXT_PATH, request.encodeToByteArray()))

    /** Posts the query, as text, to the pane's search endpoint. */
    fun search(api: SearchAndSelectPane.Rendering.SearchAPI, query: String): List<ListItem> =
        SearchAndSelectPane.SearchResults.decodeFromByteArray(post(api.endpoint, query.toByteArray())).items

    private fun post(path: String, body: ByteArray): ByteArray {
        // The base URL is read on every call, so a missing setting throws here before any
        // connection opens.
        val connection = URL(configProvider.baseUrl + path).openConnection() as HttpURLConnection
        try {
            connection.requestMethod = "POST"
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/x-protobuf")
            // Writing the body sends the request, and the stream is closed before the response
            // code is read.
            connection.outputStream.use { it.write(body) }
            if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                // The error body may be absent, in which case the message reads null.
                val message = connection.errorStream?.use { String(it.readBytes()) }
                throw IOException("Link API answered ${connection.responseCode}: $message")
            }
            return connection.inputStream.use { it.readBytes() }
        } finally {
            // Runs after both the return and the throw, so the connection is released either way.
            connection.disconnect()
        }
    }

    companion object {
        const val START_PATH = "/link/workflow/start"
        const val NEXT_PATH = "/link/workflow/next"
    }
}
