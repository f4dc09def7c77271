/*
 * Shows a searchable list of institutions for a workflow pane and turns a tap on an item into a
 * submit action on the view model. onCreateView binds the layout's child views, and onViewCreated
 * uses that binding to set up the recycler and subscribe to the view model's rendering and
 * search-result relays, observed on the main thread and held in one CompositeDisposable. The first
 * rendering fills the title, search listener, starting items, no-results content and cancel
 * action. Each later search result replaces the adapter's items, and the subscriptions are cleared
 * in onDestroy and releaseResources.
 */
package com.pelleza.internal.screens.searchandselect

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import android.widget.SearchView
import android.widget.TextView

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView

import com.pelleza.internal.CancelClickListener
import com.pelleza.internal.InstitutionAdapter
import com.pelleza.internal.Plog
import com.pelleza.internal.SearchAndSelectFragmentBinding
import com.pelleza.internal.SearchQueryTextListener
import com.pelleza.internal.MessageMerger
import com.pelleza.internal.core.plaidstyleutils.PlaidNavigationBar
import com.pelleza.internal.core.plaidstyleutils.PlaidTertiaryButton
import com.pelleza.internal.core.protos.link.workflow.nodes.panes.SearchAndSelectPane
import com.pelleza.internal.screens.WorkflowPaneFragment
import com.pelleza.link_sdk_v3.R

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.schedulers.Schedulers

internal class SearchAndSelectFragment : WorkflowPaneFragment<SearchAndSelectViewModel>(
    SearchAndSelectViewModel::class.java
) {

    /**
     * Assigned in onCreateView and read in onViewCreated; reading it before inflation throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: SearchAndSelectFragmentBinding
    /**
     * Holds both relay subscriptions so that clear() disposes them together and the composite
     * stays usable for later additions.
     */
    private val disposables = CompositeDisposable()

    /**
     * The adapter is built with the fragment, before any view exists; the listener reaches
     * viewModel only when an item or button is tapped.
     */
    private val institutionAdapter = InstitutionAdapter().also {
        it.setSelectionListener(
            object : InstitutionAdapter.InstitutionSelectionListener {
                override fun onInstitutionSelected(institutionId: String) {
                    // Submits the chosen institution id together with the rendering's onSubmit
                    // events, which is null when no rendering has set them.
                    viewModel.performAction(
                        SearchAndSelectPane.Actions.Action.Submit(
                            SearchAndSelectPane.Actions.SubmitAction(
                                institutionId
                            )
                        ),
                        viewModel.renderingEvents?.onSubmit
                    )
                }

                override fun onNoResultsButtonClicked() {
                    viewModel.performAction(SearchAndSelectViewModel.PaneActions.noResultsAction, null)
                }
            }
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.search_and_select_fragment, container, false)
        // Bind the required child views, reporting the first one that is missing
        var id = R.id.plaid_cancel_button
        val cancelButton = view.findViewById<PlaidTertiaryButton>(id)
        if (cancelButton != null) {
            id = R.id.plaid_institution_recycler
            val institutionRecycler = view.findViewById<RecyclerView>(id)
            if (institutionRecycler != null) {
                id = R.id.plaid_institution_search_view
                val institutionSearchView = view.findViewById<SearchView>(id)
                if (institutionSearchView != null) {
                    id = R.id.plaid_navigation
                    val navigationBar = view.findViewById<PlaidNavigationBar>(id)
                    if (navigationBar != null) {
                        id = R.id.plaid_search_title
                        val searchTitle = view.findViewById<TextView>(id)
                        if (searchTitle != null) {
                            binding = SearchAndSelectFragmentBinding(
                                view as LinearLayout,
                                cancelButton,
                                institutionRecycler,
                                institutionSearchView,
                                navigationBar,
                                searchTitle
                            )
                            return binding.root
                        }
                    }
                }
            }
        }
        // getResourceName yields the full package:type/entry name for the error message.
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onDestroy() {
        disposables.clear()
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.plaidInstitutionRecycler.adapter = institutionAdapter
        binding.plaidInstitutionRecycler.layoutAnimation = AnimationUtils.loadLayoutAnimation(
            context,
            R.anim.plaid_layout_animation_cascade_down
        )
        binding.plaidInstitutionRecycler.addItemDecoration(
            DividerItemDecoration(
                context,
                DividerItemDecoration.VERTICAL
            )
        )
        // take(1) keeps only the first rendering, so later emissions on renderingRelay do not
        // rebuild this screen; work is subscribed on the io scheduler and view updates run on the
        // main thread.
        disposables += viewModel.renderingRelay
            .replay(1)
            .refCount()
            .hide()
            .take(1)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { rendering ->
                    with(binding) {
                        // A null title sets the text to null, leaving the title empty.
                        plaidSearchTitle.text =
                            rendering.title?.let { MessageMerger.localize(it, resources) }

                        // Without a searchApi no query listener is attached, so typing in the
                        // search view starts no search.
                        rendering.searchApi?.let { searchApi ->
                            plaidInstitutionSearchView.setOnQueryTextListener(SearchQueryTextListener(searchApi, this@SearchAndSelectFragment, rendering))
                        }

                        institutionAdapter.setItems(rendering.initialItems)

                        val noSearchResultText = rendering.searchNoResults
                        val noSearchResultButton = rendering.searchNoResultsButton

                        // Either part of the pair may be null; the adapter receives them exactly
                        // as the rendering gives them.
                        institutionAdapter.noResultsContent = noSearchResultText to noSearchResultButton

                        // Refresh the trailing no-results item
                        institutionAdapter.notifyItemChanged(
                            institutionAdapter.itemCount - 1
                        )
                        // Replays the cascade animation so the new items animate in.
                        plaidInstitutionRecycler.scheduleLayoutAnimation()
                        plaidCancelButton.setOnClickListener(CancelClickListener(this@SearchAndSelectFragment))
                    }
                },
                RenderingErrorLogger
            )
        // Unlike the rendering stream, this subscription has no take, so every result replaces the
        // adapter's items until the disposables are cleared.
        disposables +=
            viewModel.searchResultsRelay
                .hide()
                .replay(1)
                .refCount()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { results -> institutionAdapter.setItems(results) },
                    SearchResultsErrorLogger
                )
    }

    override fun releaseResources() = disposables.clear()

    /**
     * Errors from the rendering stream are logged at the assert level, with no message, and not
     * rethrown.
     */
    object RenderingErrorLogger : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            Plog.log(Log.ASSERT, t, null)
        }
    }

    /**
     * Handles search-result errors the same way; under RxJava an error also ends this
     * subscription, so later results are no longer shown.
     */
    object SearchResultsErrorLogger : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            Plog.log(Log.ASSERT, t, null)
        }
    }

    companion object {
        /**
         * Searches only for a non-empty query: "ab" calls viewModel.search and returns true, while
         * null or "" returns false and makes no call.
         */
        @JvmStatic
        fun trySearch(
            fragment: SearchAndSelectFragment,
            api: SearchAndSelectPane.Rendering.SearchAPI,
            query: String?
        ): Boolean = if (!query.isNullOrEmpty()) {
            fragment.viewModel.search(api, query)
            true
        } else {
            false
        }
    }
}
