package com.pelleza.example

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pelleza.internal.LinkFlowTest
import com.pelleza.internal.link.LinkWebViewActivity
import com.pelleza.internal.screens.buttonwithaccordion.ButtonWithAccordionFragment
import com.pelleza.internal.screens.searchandselect.SearchAndSelectFragment
import com.pelleza.link_sdk_v3.R
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The README's example: opens Link against the Link API stand-in, chooses an institution, and
 * prints what each screen shows. Run it with `mvn -B -q test -Dtest=OpenLinkExample`.
 */
@RunWith(RobolectricTestRunner::class)
class OpenLinkExample : LinkFlowTest() {

    @Test
    fun openLink() {
        val activity = openLink(linkToken = "link-sandbox-example").get()
        waitUntil { activity.pane() is SearchAndSelectFragment && activity.shownTexts().size > 4 }
        println("Search-and-select pane:\n  " + activity.shownTexts().joinToString("\n  "))

        activity.findViewById<RecyclerView>(R.id.plaid_institution_recycler).getChildAt(0).performClick()
        waitUntil { activity.pane() is ButtonWithAccordionFragment && activity.shownTexts().size > 4 }
        println("Button-with-accordion pane:\n  " + activity.shownTexts().joinToString("\n  "))

        activity.findViewById<ViewGroup>(R.id.plaid_navigation).getChildAt(1).performClick()
        println("Link ended with ${activity.linkExit()}")
    }

    /** The texts of the visible text views on the screen, after a layout pass. */
    private fun LinkWebViewActivity.shownTexts(): List<String> {
        val screen = window.decorView
        screen.layOut()
        fun View.texts(): List<String> = when {
            visibility != View.VISIBLE -> emptyList()
            this is TextView -> listOf(text.toString()).filter { it.isNotEmpty() }
            this is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
            else -> emptyList()
        }
        return screen.texts()
    }
}
