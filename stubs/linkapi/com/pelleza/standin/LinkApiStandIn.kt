/*
 * Stand-in for the Link API server, which can't be had here: a small HTTP server on a free local
 * port, for tests and the README's example. It answers from the project's own workflow messages,
 * computed from each request and the institutions kept beside this file (institutions.tsv, logos/).
 */
package com.pelleza.standin

import com.pelleza.internal.LinkNetworkClient.Companion.NEXT_PATH
import com.pelleza.internal.LinkNetworkClient.Companion.START_PATH
import com.pelleza.internal.core.protos.link.api.LinkWorkflowNextRequest
import com.pelleza.internal.core.protos.link.api.LinkWorkflowNextResponse
import com.pelleza.internal.core.protos.link.api.LinkWorkflowStartResponse
import com.pelleza.internal.core.protos.link.workflow.nodes.panes.Button
import com.pelleza.internal.core.protos.link.workflow.nodes.panes.ButtonWithAccordionPane
import com.pelleza.internal.core.protos.link.workflow.nodes.panes.ListItem
import com.pelleza.internal.core.protos.link.workflow.nodes.panes.LocalizedString
import com.pelleza.internal.core.protos.link.workflow.nodes.panes.PaneRendering
import com.pelleza.internal.core.protos.link.workflow.nodes.panes.RenderedAsset
import com.pelleza.internal.core.protos.link.workflow.nodes.panes.RenderedAssetAppearance
import com.pelleza.internal.core.protos.link.workflow.nodes.panes.SDKEvent
import com.pelleza.internal.core.protos.link.workflow.nodes.panes.SearchAndSelectPane
import com.pelleza.internal.core.protos.link.workflow.primitives.LinkTokenConfiguration
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import pbandk.ByteArr
import pbandk.Message
import pbandk.decodeFromByteArray
import pbandk.encodeToByteArray

class LinkApiStandIn(dataFolder: File = File("stubs/linkapi")) : AutoCloseable {

    private class Institution(val id: String, val name: String, val subtitle: String, val logo: ByteArray)

    private class Refusal(val status: Int, message: String) : Exception(message)

    private val institutions = File(dataFolder, "institutions.tsv").readLines().map { line ->
        val (id, name, subtitle) = line.split('\t')
        Institution(id, name, subtitle, File(dataFolder, "logos/$id.png").readBytes())
    }
    private val itemIcon = File(dataFolder, "item_icon.png").readBytes()

    /** The link token configuration of each session that was started, by session id. */
    val sessions: MutableMap<String, LinkTokenConfiguration> = ConcurrentHashMap()

    /** Every next request of a known session, in the order they came. */
    val nextRequests: MutableList<LinkWorkflowNextRequest> = CopyOnWriteArrayList()

    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
        createContext(START_PATH) { exchange -> exchange.answer { start(LinkTokenConfiguration.decodeFromByteArray(it)) } }
        createContext(NEXT_PATH) { exchange -> exchange.answer { next(LinkWorkflowNextRequest.decodeFromByteArray(it)) } }
        createContext(SEARCH_PATH) { exchange -> exchange.answer { search(String(it)) } }
        start()
    }

    val baseUrl: String = "http://${server.address.address.hostAddress}:${server.address.port}"

    override fun close() = server.stop(0)

    private fun start(configuration: LinkTokenConfiguration): LinkWorkflowStartResponse {
        if (configuration.linkToken.isEmpty()) throw Refusal(400, "The link token is empty")
        val sessionId = "session-${sessions.size + 1}"
        sessions[sessionId] = configuration
        return LinkWorkflowStartResponse(workflowSessionId = sessionId, nextPane = searchPane(), requestId = "start-$sessionId")
    }

    private fun next(request: LinkWorkflowNextRequest): LinkWorkflowNextResponse {
        val sessionId = request.workflowSessionId
        if (sessionId !in sessions) throw Refusal(404, "Unknown session '$sessionId'")
        nextRequests += request
        val actions = request.paneOutputs.lastOrNull()?.searchAndSelect
            ?: throw Refusal(400, "The request has no search-and-select output")
        val submit = actions.submit
        val nextPane = when {
            submit != null -> institutions.find { it.id == submit.institutionId }?.let(::accordionPane)
                ?: throw Refusal(400, "Unknown institution '${submit.institutionId}'")
            actions.noResults != null -> null
            else -> throw Refusal(400, "The search-and-select output has no action")
        }
        return LinkWorkflowNextResponse(sessionId, nextPane, requestId = "next-${nextRequests.size}")
    }

    private fun search(query: String) = SearchAndSelectPane.SearchResults(
        institutions.filter { it.name.contains(query, ignoreCase = true) }.map(::listItem)
    )

    private fun searchPane() = PaneRendering(
        id = "search-and-select",
        paneNodeId = "select-institution",
        rendering = PaneRendering.Rendering.SearchAndSelect(
            SearchAndSelectPane.Rendering(
                title = text("Select your institution"),
                searchApi = SearchAndSelectPane.Rendering.SearchAPI(SEARCH_PATH),
                initialItems = institutions.map(::listItem),
                searchNoResults = text("No institution matches your search"),
                searchNoResultsButton = Button(text("My institution is not listed")),
                events = SearchAndSelectPane.Rendering.Events(onSubmit = listOf(SDKEvent()))
            )
        )
    )

    private fun accordionPane(institution: Institution): PaneRendering {
        val icon = RenderedAssetAppearance(RenderedAsset(id = "item-icon", content = RenderedAsset.Content.Bytes(ByteArr(itemIcon))))
        return PaneRendering(
            id = "connect-${institution.id}",
            paneNodeId = "connect-institution",
            rendering = PaneRendering.Rendering.ButtonWithAccordion(
                ButtonWithAccordionPane.Rendering(
                    header = text("Connect your account at ${institution.name}"),
                    institution = text(institution.name),
                    headerAsset = RenderedAsset(id = "logo-${institution.id}", content = RenderedAsset.Content.Bytes(ByteArr(institution.logo))),
                    button = Button(text("Continue")),
                    buttonDisclaimer = text("By continuing you let ${institution.name} share this data"),
                    items = listOf(
                        ButtonWithAccordionPane.Rendering.Item(text("Account balances"), icon, text("The balance of each account at ${institution.name}")),
                        ButtonWithAccordionPane.Rendering.Item(text("Transactions"), icon, text("Your transactions of the last 24 months"))
                    )
                )
            )
        )
    }

    private fun listItem(institution: Institution) =
        ListItem(id = institution.id, title = text(institution.name), subtitle = text(institution.subtitle))

    private fun text(translation: String) = LocalizedString(LocalizedString.KeyOrTranslation.Translation(translation))

    private fun HttpExchange.answer(handle: (ByteArray) -> Message) {
        val (status, body) = try {
            200 to handle(requestBody.readBytes()).encodeToByteArray()
        } catch (refusal: Refusal) {
            refusal.status to refusal.message!!.toByteArray()
        }
        sendResponseHeaders(status, body.size.toLong())
        responseBody.use { it.write(body) }
    }

    companion object {
        const val SEARCH_PATH = "/link/search"
    }
}
