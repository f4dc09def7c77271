/*
 * Checks that the workflow messages survive encoding to the protobuf wire format and decoding
 * back, and how their decoders and plus operator treat unknown fields, repeated oneof members and
 * merges. Two pane fixtures are built once per test instance and reused as nested values in
 * several messages, so a change to them reaches every round trip and the merge test. Every check
 * compares whole messages with assertEquals, so it depends on the value equality of the message
 * classes, including their unknownFields.
 */
package com.pelleza.internal

import com.pelleza.internal.core.protos.link.api.LinkWorkflowNextRequest
import com.pelleza.internal.core.protos.link.api.LinkWorkflowNextResponse
import com.pelleza.internal.core.protos.link.api.LinkWorkflowStartResponse
import com.pelleza.internal.core.protos.link.workflow.nodes.panes.Button
import com.pelleza.internal.core.protos.link.workflow.nodes.panes.ButtonWithAccordionPane
import com.pelleza.internal.core.protos.link.workflow.nodes.panes.ListItem
import com.pelleza.internal.core.protos.link.workflow.nodes.panes.LocalizedString
import com.pelleza.internal.core.protos.link.workflow.nodes.panes.LocalizedString.KeyOrTranslation
import com.pelleza.internal.core.protos.link.workflow.nodes.panes.PaneOutput
import com.pelleza.internal.core.protos.link.workflow.nodes.panes.PaneRendering
import com.pelleza.internal.core.protos.link.workflow.nodes.panes.RenderedAsset
import com.pelleza.internal.core.protos.link.workflow.nodes.panes.RenderedAssetAppearance
import com.pelleza.internal.core.protos.link.workflow.nodes.panes.SDKEvent
import com.pelleza.internal.core.protos.link.workflow.nodes.panes.SearchAndSelectPane
import com.pelleza.internal.core.protos.link.workflow.primitives.LinkTokenConfiguration
import com.pelleza.internal.core.protos.link.workflow.primitives.Locale
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import pbandk.ByteArr
import pbandk.Message
import pbandk.decodeFromByteArray
import pbandk.encodeToByteArray

class WorkflowMessagesTest {

    /**
     * Wraps a plain translation in the Translation member of the LocalizedString oneof; the Key
     * member is built inline wherever a test needs the other branch.
     */
    private fun text(translation: String) = LocalizedString(KeyOrTranslation.Translation(translation))

    /**
     * Covers several cases. It has a nested oneof (the SearchAndSelect rendering) and list items
     * that set different optional fields (a title on one, a subtitle on the other). It uses both
     * branches of LocalizedString, and a repeated field holds two empty SDKEvents. Empty messages
     * in a list are still written as zero-length entries, so the decoded list must keep both.
     */
    private val searchPane = PaneRendering(
        "search", "node-1", PaneRendering.Rendering.SearchAndSelect(
            SearchAndSelectPane.Rendering(
                title = text("Select"),
                searchApi = SearchAndSelectPane.Rendering.SearchAPI("/search"),
                initialItems = listOf(ListItem(id = "a", title = text("A")), ListItem(id = "b", subtitle = text("B"))),
                searchNoResultsButton = Button(LocalizedString(KeyOrTranslation.Key("plaid_exit"))),
                events = SearchAndSelectPane.Rendering.Events(listOf(SDKEvent(), SDKEvent()))
            )
        )
    )

    /**
     * Covers asset content held as bytes, which must decode to content-equal bytes, and an
     * accordion item whose appearance nests a further asset that sets only an id.
     */
    private val accordionPane = PaneRendering(
        "accordion", "node-2", PaneRendering.Rendering.ButtonWithAccordion(
            ButtonWithAccordionPane.Rendering(
                header = text("Header"),
                headerAsset = RenderedAsset(id = "logo", isTemplate = true, content = RenderedAsset.Content.Bytes(ByteArr(byteArrayOf(1, 2)))),
                items = listOf(ButtonWithAccordionPane.Rendering.Item(text("Label"), RenderedAssetAppearance(RenderedAsset(id = "icon")), text("")))
            )
        )
    )

    /**
     * Encodes the message, then decodes it with the companion of the same type. The companion is
     * passed separately because decoding is an extension on the companion, not on the instance.
     * Any field that is dropped, reordered inside a list or changed on the wire makes the two
     * values unequal.
     */
    private fun <T : Message> assertRoundTrip(message: T, companion: Message.Companion<T>) =
        assertEquals(message, companion.decodeFromByteArray(message.encodeToByteArray()))

    @Test
    fun workflowMessagesSurviveTheWireFormat() {
        // The same search pane appears both on its own and inside the list, and the events list
        // holds three equal empty events, so duplicates must come back as separate entries.
        assertRoundTrip(
            LinkWorkflowStartResponse(
                "session", searchPane, listOf(accordionPane, searchPane), "request",
                LinkWorkflowStartResponse.Events(listOf(SDKEvent(), SDKEvent(), SDKEvent()))
            ),
            LinkWorkflowStartResponse
        )
        // Two outputs for the same node: one takes the Submit branch, the other the NoResults
        // branch holding false. The assert requires that a oneof member is written even when its
        // value is the default bool. Otherwise the second output would decode as one with no
        // action instead of NoResults(false).
        assertRoundTrip(
            LinkWorkflowNextRequest(
                "session", listOf(
                    PaneOutput("node-1", PaneOutput.Output.SearchAndSelect(SearchAndSelectPane.Actions(SearchAndSelectPane.Actions.Action.Submit(SearchAndSelectPane.Actions.SubmitAction("a"))))),
                    PaneOutput("node-1", PaneOutput.Output.SearchAndSelect(SearchAndSelectPane.Actions(SearchAndSelectPane.Actions.Action.NoResults(false))))
                )
            ),
            LinkWorkflowNextRequest
        )
        assertRoundTrip(LinkWorkflowNextResponse("session", accordionPane, listOf(searchPane), "request"), LinkWorkflowNextResponse)
        // A repeated string field whose two values must come back in the same order.
        assertRoundTrip(Locale("en", listOf("US", "CA")), Locale)
    }

    @Test
    fun unknownFieldsSurviveARoundTrip() {
        // Field 9 as a varint (tag 9 << 3 = 72) and field 10 as two length-delimited bytes.
        val unknown = byteArrayOf(72, 5, 82, 2, 7, 8)
        // The concatenation is still a valid message, because protobuf fields may follow one
        // another in any order. By the rule in the comment above, 82 is 10 shl 3 or 2
        // (length-delimited), followed by the length 2 and the bytes 7 and 8. The byte 72 is
        // followed by the varint 5.
        val bytes = LinkTokenConfiguration(linkToken = "token").encodeToByteArray() + unknown

        val decoded = LinkTokenConfiguration.decodeFromByteArray(bytes)

        assertEquals("token", decoded.linkToken)
        // The keys are field numbers: both extra fields are unknown to LinkTokenConfiguration and
        // land here, while the known linkToken is still read.
        assertEquals(setOf(9, 10), decoded.unknownFields.keys)
        // Byte-for-byte equality requires the unknown fields to be re-encoded with their original
        // tags and after the known fields, exactly where they were appended.
        assertArrayEquals(bytes, decoded.encodeToByteArray())
    }

    @Test
    fun theLastMemberOfAOneofOnTheWireWins() {
        // Each of the two encodings holds a different member of the same oneof, so concatenating
        // them gives one message in which both appear.
        val key = LocalizedString(KeyOrTranslation.Key("key")).encodeToByteArray()
        val translation = text("translation").encodeToByteArray()

        // The member read last replaces the earlier one: key then translation gives the
        // translation, and the reverse order gives the key.
        assertEquals(text("translation"), LocalizedString.decodeFromByteArray(key + translation))
        assertEquals(LocalizedString(KeyOrTranslation.Key("key")), LocalizedString.decodeFromByteArray(translation + key))
    }

    @Test
    fun plusTakesTheOthersSetScalarsAndAppendsRepeatedFields() {
        // Scalars set on the right side replace the left's, and unset ones keep the left's. So
        // ("token", "open-id") + ("other-token", unset) gives ("other-token", "open-id").
        val merged = LinkTokenConfiguration("token", "open-id") + LinkTokenConfiguration(linkToken = "other-token")
        assertEquals(LinkTokenConfiguration("other-token", "open-id"), merged)

        // The scalar "fr" replaces "en", while the repeated field is appended: [US] + [CA] gives
        // [US, CA].
        assertEquals(Locale("fr", listOf("US", "CA")), Locale("en", listOf("US")) + Locale("fr", listOf("CA")))
        // The right side leaves the session id and the pane unset, so both come from the left. Its
        // one additional pane is appended after the left's, giving [searchPane, accordionPane].
        assertEquals(
            LinkWorkflowNextResponse("session", searchPane, listOf(searchPane, accordionPane)),
            LinkWorkflowNextResponse("session", searchPane, listOf(searchPane)) + LinkWorkflowNextResponse(additionalPanes = listOf(accordionPane))
        )
        // Adding null returns the receiver unchanged.
        assertEquals(searchPane, searchPane + null)
    }
}
