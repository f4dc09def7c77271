/*
 * Holds typed references to the views of two pane layouts, plus a helper that fills a text view
 * from a localized string. The search-and-select binding is filled through its constructor. The
 * accordion binding can only be made through bind, which looks up each view by id under the
 * inflated layout's root.
 */
package com.pelleza.internal

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SearchView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pelleza.internal.core.plaidstyleutils.PlaidNavigationBar
import com.pelleza.internal.core.plaidstyleutils.PlaidTertiaryButton
import com.pelleza.internal.core.protos.link.workflow.nodes.panes.LocalizedString
import com.pelleza.link_sdk_v3.R

/**
 * View binding for layout search_and_select_fragment.
 */
internal class SearchAndSelectFragmentBinding(
    val root: LinearLayout,
    val plaidCancelButton: PlaidTertiaryButton,
    val plaidInstitutionRecycler: RecyclerView,
    val plaidInstitutionSearchView: SearchView,
    val plaidNavigation: PlaidNavigationBar,
    val plaidSearchTitle: TextView
)

/**
 * View binding for layout button_with_accordion_fragment.
 */
internal class ButtonWithAccordionBinding private constructor(
    val root: LinearLayout,
    val plaidPaneHeader: TextView,
    val plaidInstitution: TextView,
    val plaidLogo: ImageView,
    val plaidPrimaryButton: Button,
    val plaidButtonDisclaimer: TextView,
    val plaidItemsLayout: LinearLayout
) {
    companion object {
        /**
         * The root must be a LinearLayout, or the cast throws a ClassCastException. The other six
         * views are looked up by id beneath it.
         */
        fun bind(view: View) = ButtonWithAccordionBinding(
            view as LinearLayout,
            view.findViewById(R.id.plaid_pane_header),
            view.findViewById(R.id.plaid_institution),
            view.findViewById(R.id.plaid_logo),
            view.findViewById(R.id.plaid_primary_button),
            view.findViewById(R.id.plaid_button_disclaimer),
            view.findViewById(R.id.plaid_items_layout)
        )
    }
}

internal object ComponentBinder {
    /**
     * Resolves the string to its translation or its resource text. A null string, or one that
     * resolves to nothing, clears the view's text.
     */
    fun bind(view: TextView, text: LocalizedString?) =
        MessageMerger.setText(view, text?.let { MessageMerger.resolve(it, view.resources) })
}
