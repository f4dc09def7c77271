/*
 * Tests the search-and-select pane as a user sees it: the initial institution rows, searching,
 * choosing an institution, the no-results action, and cancel, exit and back. openSearchPane waits
 * until the fragment is shown and the recycler lays out more than one row. rows reads the first
 * text view of each laid-out row, so only rows that fit the 1080 by 2400 layout are seen. Requests
 * the pane sends show up in standIn.nextRequests, which the tests read to check each pane output.
 */
package com.pelleza.internal

import android.view.View
import android.widget.LinearLayout
import android.widget.SearchView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pelleza.internal.core.plaidstyleutils.PlaidNavigationBar
import com.pelleza.internal.core.protos.link.workflow.nodes.panes.SDKEvent
import com.pelleza.internal.link.LinkWebViewActivity
import com.pelleza.internal.screens.buttonwithaccordion.ButtonWithAccordionFragment
import com.pelleza.internal.screens.searchandselect.SearchAndSelectFragment
import com.pelleza.link.internal.BasePlaid
import com.pelleza.link.result.LinkExit
import com.pelleza.link_sdk_v3.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SearchAndSelectFragmentTest : LinkFlowTest() {

    private val allInstitutions = listOf("First Harbor Bank", "Granite Credit Union", "Meadow Savings", "Northwind Bank")
    /**
     * The last row of every listing, after the institutions, search results included.
     */
    private val noResultsRow = "No institution matches your search"

    private fun openSearchPane(): LinkWebViewActivity {
        val activity = openLink().get()
        waitUntil { activity.pane() is SearchAndSelectFragment && activity.rows().size > 1 }
        return activity
    }

    /** The first text of each row that the recycler lays out. */
    private fun LinkWebViewActivity.rows(): List<String> {
        // Returns an empty list while the recycler is not yet in the view tree, so waitUntil keeps
        // polling instead of failing on null.
        val recycler = findViewById<RecyclerView>(R.id.plaid_institution_recycler) ?: return emptyList()
        recycler.layOut()
        return (0 until recycler.childCount).map { row(it).getChildAt(0).let { text -> (text as TextView).text.toString() } }
    }

    private fun LinkWebViewActivity.row(index: Int) =
        findViewById<RecyclerView>(R.id.plaid_institution_recycler).getChildAt(index) as LinearLayout

    private fun LinkWebViewActivity.navigationBar() = findViewById<PlaidNavigationBar>(R.id.plaid_navigation)

    @Test
    fun showsTheTitleAndTheInitialInstitutions() {
        val activity = openSearchPane()

        assertEquals("Select your institution", activity.findViewById<TextView>(R.id.plaid_search_title).text)
        assertEquals(allInstitutions + noResultsRow, activity.rows())
        assertEquals("Checking and savings", (activity.row(0).getChildAt(1) as TextView).text)
        // Row 4 is the no-results row; its second child is the button that the no-results test
        // clicks.
        assertEquals("My institution is not listed", (activity.row(4).getChildAt(1) as TextView).text)
    }

    @Test
    fun typingSearchesAndAnEmptyQueryShowsTheInitialInstitutionsAgain() {
        val activity = openSearchPane()
        val searchView = activity.findViewById<SearchView>(R.id.plaid_institution_search_view)

        searchView.setQuery("bank", false)
        // Searching bank matches two names, and the no-results row still follows them; an empty
        // query then brings back all four institutions.
        waitUntil { activity.rows() == listOf("First Harbor Bank", "Northwind Bank", noResultsRow) }
        searchView.setQuery("", false)
        waitUntil { activity.rows() == allInstitutions + noResultsRow }
    }

    @Test
    fun tappingAnInstitutionSubmitsItAndTheNextPaneFollows() {
        val activity = openSearchPane()
        val eventTracker = BasePlaid.INSTANCE.providePlaidComponent(RuntimeEnvironment.getApplication()).eventTracker()
        // Clearing first drops events recorded while opening Link, so the list holds only what the
        // tap reports.
        eventTracker.events.clear()

        activity.row(2).performClick()

        waitUntil { activity.pane() is ButtonWithAccordionFragment }
        // Row 2 is Meadow Savings; the one request after the tap carries one output with the pane
        // node id select-institution and the institution id ins_meadow.
        val output = standIn.nextRequests.single().paneOutputs.single()
        assertEquals("select-institution", output.paneNodeId)
        assertEquals("ins_meadow", output.searchAndSelect?.submit?.institutionId)
        assertEquals(listOf(SDKEvent()), eventTracker.events)
    }

    @Test
    fun theNoResultsButtonSendsTheNoResultsActionAndLinkEnds() {
        val activity = openSearchPane()

        activity.row(4).getChildAt(1).performClick()

        assertEquals(LinkExit(), activity.linkExit())
        // The no-results tap sends one request whose output sets noResults, and Link ends with an
        // error-free LinkExit.
        assertEquals(true, standIn.nextRequests.single().paneOutputs.single().searchAndSelect?.noResults)
    }

    @Test
    fun cancelAndExitEndLinkAndBackGoesBack() {
        val cancelled = openSearchPane()
        cancelled.findViewById<View>(R.id.plaid_cancel_button).performClick()
        assertEquals(LinkExit(), cancelled.linkExit())

        val exited = openSearchPane()
        exited.navigationBar().getChildAt(1).performClick()
        assertEquals(LinkExit(), exited.linkExit())

        val backed = openSearchPane()
        // Child 0 of the navigation bar goes back: the activity finishes with result code 0 rather
        // than 6148, and no request is sent.
        backed.navigationBar().getChildAt(0).performClick()
        assertTrue(backed.isFinishing)
        assertEquals(0, shadowOf(backed).resultCode)
        assertTrue(standIn.nextRequests.isEmpty())
    }
}
