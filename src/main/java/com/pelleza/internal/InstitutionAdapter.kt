/*
 * Feeds a RecyclerView with one row per list item and then one trailing no-results row, each built
 * in code as a vertical pair of views. setItems replaces the list and redraws every row. The view
 * type decides whether a row's second view is plain text or a button. Taps go to the listener
 * given to setSelectionListener, and nothing happens while none is set.
 */
package com.pelleza.internal

import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pelleza.internal.core.protos.link.workflow.nodes.panes.Button
import com.pelleza.internal.core.protos.link.workflow.nodes.panes.ListItem
import com.pelleza.internal.core.protos.link.workflow.nodes.panes.LocalizedString

/**
 * Lists institutions, a row of title and subtitle each, and after them one row with the
 * no-results text and button.
 */
internal class InstitutionAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface InstitutionSelectionListener {
        fun onInstitutionSelected(institutionId: String)
        fun onNoResultsButtonClicked()
    }

    private var items: List<ListItem> = emptyList()
    private var selectionListener: InstitutionSelectionListener? = null

    /**
     * Text and button of the trailing row. Setting this does not redraw anything by itself, so it
     * shows only when that row is next bound.
     */
    var noResultsContent: Pair<LocalizedString?, Button?> = null to null

    fun setSelectionListener(listener: InstitutionSelectionListener) {
        selectionListener = listener
    }

    fun setItems(items: List<ListItem>) {
        this.items = items
        notifyDataSetChanged()
    }

    /**
     * One more than the number of items, so the no-results row exists even for an empty list: 3
     * items give 4 rows, and 0 items give 1.
     */
    override fun getItemCount() = items.size + 1

    override fun getItemViewType(position: Int) = if (position < items.size) INSTITUTION_ROW else NO_RESULTS_ROW

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val context = parent.context
        val row = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            addView(TextView(context))
            // Child 1 is a Button only in the no-results row. A Button is a TextView, so
            // onBindViewHolder casts both kinds alike.
            addView(if (viewType == INSTITUTION_ROW) TextView(context) else android.widget.Button(context))
        }
        return object : RecyclerView.ViewHolder(row) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val row = holder.itemView as LinearLayout
        val text = row.getChildAt(0) as TextView
        val secondText = row.getChildAt(1) as TextView
        if (position < items.size) {
            val item = items[position]
            text.text = item.title?.let { MessageMerger.localize(it, row.resources) }
            secondText.text = item.subtitle?.let { MessageMerger.localize(it, row.resources) }
            // Captures this item, so a tap reports the id of the item bound here, and each rebind
            // replaces the listener.
            row.setOnClickListener { selectionListener?.onInstitutionSelected(item.id) }
        } else {
            val (noResultsText, noResultsButton) = noResultsContent
            text.text = noResultsText?.let { MessageMerger.localize(it, row.resources) }
            secondText.text = noResultsButton?.title?.let { MessageMerger.localize(it, row.resources) }
            secondText.setOnClickListener { selectionListener?.onNoResultsButtonClicked() }
        }
    }

    private companion object {
        const val INSTITUTION_ROW = 0
        const val NO_RESULTS_ROW = 1
    }
}
