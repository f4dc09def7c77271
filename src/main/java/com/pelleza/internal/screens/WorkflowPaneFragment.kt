/*
 * Base fragment for one pane of a workflow. Each instance carries a pane id in its arguments. In
 * onCreate it asks the hosting activity, which must implement WorkflowViewModelFactoryProvider,
 * for a factory keyed by that id, and uses it to get a view model of the given class. If the
 * layout has a navigation bar, back goes to the activity's back handling and exit goes to the view
 * model. Subclasses hook view teardown through releaseResources.
 */
package com.pelleza.internal.screens

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.pelleza.internal.PaneViewModel
import com.pelleza.internal.WorkflowViewModelFactoryProvider
import com.pelleza.internal.core.plaidstyleutils.PlaidNavigationBar
import com.pelleza.link_sdk_v3.R

internal open class WorkflowPaneFragment<VM : PaneViewModel> (
    private val viewModelClass: Class<VM>,
) : Fragment() {
    companion object {
        const val MODEL_ID_KEY = "workflow_pane_model_id"
    }

    /**
     * Assigned in onCreate; reading it before then throws.
     */
    lateinit var viewModel: VM

    /**
     * Evaluated on first access, in onCreate, so a fragment made without withPaneId fails there.
     */
    private val modelId by lazy {
        arguments?.getString(MODEL_ID_KEY)
            ?: throw RuntimeException("Needs model id")
    }

    /**
     * Call before the fragment is added, because onCreate reads the id; this replaces any existing
     * arguments.
     */
    fun withPaneId(paneId: String): WorkflowPaneFragment<VM> {
        arguments = bundleOf(
            MODEL_ID_KEY to paneId
        )

        return this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val viewModelFactoryProvider = activity as WorkflowViewModelFactoryProvider
        val factory = viewModelFactoryProvider.createFactory(modelId)

        // The provider is scoped to this fragment, so an existing view model is reused and the
        // factory is used only when none exists yet.
        viewModel = ViewModelProvider(this, factory).get(viewModelClass)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The lookup is nullable, so layouts without the bar skip the listener wiring.
        val navbar = view.findViewById<PlaidNavigationBar?>(R.id.plaid_navigation)
        navbar?.apply {
            onBackClickListener = {
                activity?.onBackPressed()
            }
            onExitClickListener = {
                viewModel.exit()
            }
        }
    }

    /**
     * Override for custom clean up when the fragment's view is destroyed.
     */
    open fun releaseResources() { }

    override fun onDestroyView() {
        super.onDestroyView()
        releaseResources()
    }
}
