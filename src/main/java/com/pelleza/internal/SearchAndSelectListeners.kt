package com.pelleza.internal

import android.view.View
import android.widget.SearchView
import com.pelleza.internal.core.protos.link.workflow.nodes.panes.SearchAndSelectPane
import com.pelleza.internal.screens.WorkflowPaneFragment
import com.pelleza.internal.screens.searchandselect.SearchAndSelectFragment

/**
 * Ends Link, as the navigation bar's exit does.
 */
internal class CancelClickListener(private val fragment: WorkflowPaneFragment<*>) : View.OnClickListener {
    override fun onClick(view: View) = fragment.viewModel.exit()
}

/**
 * Searches through the pane's search API as the query changes; an empty query shows the
 * rendering's initial items again.
 */
internal class SearchQueryTextListener(
    private val searchApi: SearchAndSelectPane.Rendering.SearchAPI,
    private val fragment: SearchAndSelectFragment,
    private val rendering: SearchAndSelectPane.Rendering
) : SearchView.OnQueryTextListener {

    /** The submitted query was already searched as it was typed, so it is not sent again. */
    override fun onQueryTextSubmit(query: String?) = false

    override fun onQueryTextChange(newText: String?): Boolean {
        if (!SearchAndSelectFragment.trySearch(fragment, searchApi, newText)) {
            fragment.viewModel.searchResultsRelay.accept(rendering.initialItems)
        }
        return true
    }
}
