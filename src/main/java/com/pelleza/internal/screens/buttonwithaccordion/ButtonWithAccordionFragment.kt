/*
 * Builds a workflow pane that shows a header, logo, institution, primary button, disclaimer and a
 * list of accordion rows. onCreateView inflates the layout. onViewCreated then takes the first
 * rendering from the view model, fetched on an IO thread and applied on the main thread. Header
 * and button texts go through MessageMerger.resolve, and each rendering item becomes one
 * AccordionItemView appended to the items layout. The one subscription is held in a shared
 * CompositeDisposable, which both releaseResources and onDestroy clear.
 */
package com.pelleza.internal.screens.buttonwithaccordion

import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.pelleza.internal.AccordionItemView
import com.pelleza.internal.ButtonWithAccordionBinding
import com.pelleza.internal.ComponentBinder
import com.pelleza.internal.MessageMerger
import com.pelleza.internal.Plog
import com.pelleza.internal.screens.WorkflowPaneFragment
import com.pelleza.link_sdk_v3.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.schedulers.Schedulers

internal class ButtonWithAccordionFragment :
    WorkflowPaneFragment<ButtonWithAccordionViewModel>(ButtonWithAccordionViewModel::class.java) {

    /**
     * Assigned in onCreateView, which runs before onViewCreated, so it is set before the
     * subscriber reads it; reading it earlier would throw.
     */
    private lateinit var binding: ButtonWithAccordionBinding

    private val disposables = CompositeDisposable()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = ButtonWithAccordionBinding.bind(
            inflater.inflate(
                R.layout.button_with_accordion_fragment,
                container,
                false
            )
        )
        return binding.root
    }

    /**
     * clear disposes the held subscriptions but leaves the container usable for later additions,
     * unlike dispose.
     */
    override fun releaseResources() = disposables.clear()

    override fun onDestroy() {
        disposables.clear()
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // take(1) applies only the first rendering, so later emissions do not refresh the view.
        disposables += viewModel.rendering.take(1)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ rendering ->
                binding.apply {
                    ComponentBinder.bind(plaidInstitution, rendering.institution)
                    MessageMerger.setImage(plaidLogo, rendering.headerAsset)
                    MessageMerger.setText(
                        plaidPrimaryButton,
                        rendering.button?.run { title?.let { MessageMerger.resolve(it, resources) } })
                    ComponentBinder.bind(plaidButtonDisclaimer, rendering.buttonDisclaimer)
                    MessageMerger.setText(plaidPaneHeader, rendering.header?.run { MessageMerger.resolve(this, resources) })
                }

                rendering.items.forEach { listItem ->
                    val item = AccordionItemView(
                        context = binding.root.context
                    ).apply {
                        // A missing label gives an empty title rather than null.
                        title = listItem.label?.run { MessageMerger.resolve(this, resources) }.orEmpty()
                        // The icon is only replaced when the dark appearance carries image bytes
                        listItem.icon?.darkAppearance?.bytes?.run {
                            val iconBitmap = BitmapFactory.decodeByteArray(this.array, 0, this.array.size)
                            icon = BitmapDrawable(resources, iconBitmap)
                        }
                        info = listItem.detail?.run { MessageMerger.resolve(this, resources) }.orEmpty()
                    }
                    // Rows are appended in the same order as rendering.items.
                    binding.plaidItemsLayout.addView(item)
                }
            }, { Plog.e(error = it) })
    }
}
