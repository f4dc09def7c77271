/*
 * Drives Link up to the button-with-accordion pane and checks what it shows and how its item rows
 * and navigation bar respond. Every test starts from openAccordionPane, which opens Link through
 * LinkFlowTest and waits for the search pane's recycler to lay out at least three rows. It then
 * taps the third row and waits until the accordion pane has item views. The header, logo width,
 * item titles and detail text asserted here are those expected for that third institution, Meadow
 * Savings.
 */
package com.pelleza.internal

import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.pelleza.internal.core.plaidstyleutils.PlaidNavigationBar
import com.pelleza.internal.link.LinkWebViewActivity
import com.pelleza.internal.screens.buttonwithaccordion.ButtonWithAccordionFragment
import com.pelleza.internal.screens.searchandselect.SearchAndSelectFragment
import com.pelleza.link.result.LinkExit
import com.pelleza.link_sdk_v3.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ButtonWithAccordionFragmentTest : LinkFlowTest() {

    /** Opens Link and chooses Meadow Savings on the search pane. */
    private fun openAccordionPane(): LinkWebViewActivity {
        val activity = openLink().get()
        waitUntil { activity.pane() is SearchAndSelectFragment }
        val recycler = activity.findViewById<RecyclerView>(R.id.plaid_institution_recycler)
        // RecyclerView creates its rows only during a layout pass, so each poll lays the recycler
        // out again before counting; clicking index 2 needs childCount above 2.
        waitUntil {
            recycler.layOut()
            recycler.childCount > 2
        }
        recycler.getChildAt(2).performClick()
        waitUntil { activity.pane() is ButtonWithAccordionFragment && activity.items().isNotEmpty() }
        return activity
    }

    /**
     * Casts every child of plaid_items_layout to AccordionItemView, so any other child type fails
     * the test with a ClassCastException.
     */
    private fun LinkWebViewActivity.items() =
        findViewById<LinearLayout>(R.id.plaid_items_layout).children.map { it as AccordionItemView }.toList()

    private fun LinkWebViewActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun showsTheChosenInstitutionAndItsItems() {
        val activity = openAccordionPane()

        assertEquals("Connect your account at Meadow Savings", activity.text(R.id.plaid_pane_header))
        assertEquals("Meadow Savings", activity.text(R.id.plaid_institution))
        assertEquals("Continue", activity.text(R.id.plaid_primary_button))
        assertEquals("By continuing you let Meadow Savings share this data", activity.text(R.id.plaid_button_disclaimer))
        val logo = activity.findViewById<ImageView>(R.id.plaid_logo).drawable as BitmapDrawable
        assertEquals(48, logo.bitmap.width)
        val items = activity.items()
        assertEquals(listOf("Account balances", "Transactions"), items.map { it.title })
        assertEquals(24, (items[0].icon as BitmapDrawable).bitmap.width)
    }

    @Test
    fun tappingAnItemShowsItsDetail() {
        val item = openAccordionPane().items()[0]
        val detail = item.getChildAt(1) as TextView
        assertEquals(View.GONE, detail.visibility)

        item.performClick()

        assertEquals(View.VISIBLE, detail.visibility)
        assertEquals("The balance of each account at Meadow Savings", detail.text)
    }

    @Test
    fun theNavigationBarsExitEndsLink() {
        val activity = openAccordionPane()

        // Child 1 of the navigation bar is the exit control; a LinkExit with no error means Link
        // ended without one.
        activity.findViewById<PlaidNavigationBar>(R.id.plaid_navigation).getChildAt(1).performClick()

        assertEquals(LinkExit(), activity.linkExit())
    }
}
