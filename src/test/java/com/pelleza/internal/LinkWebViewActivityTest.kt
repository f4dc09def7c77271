/*
 * Tests LinkWebViewActivity end to end against the standIn server that LinkFlowTest starts. The
 * tests cover the first pane and session after opening, the loading pane while the start request
 * hangs, and how an empty token, a missing network and redirect errors end Link. They also cover
 * the status-bar colour extra, pause and resume in the state holder, and a recreation that keeps
 * the retained component. Services are read through BasePlaid.INSTANCE, whose
 * providePlaidComponent returns its one lazily built PlaidComponent for any application argument.
 */
package com.pelleza.internal

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.ConnectivityManager
import android.view.View
import android.widget.ProgressBar
import android.widget.FrameLayout
import com.pelleza.internal.link.LinkDependencyFragment
import com.pelleza.internal.link.LinkWebViewActivity
import com.pelleza.internal.link.LinkWebViewActivity.ActivityState
import com.pelleza.internal.screens.loading.LoadingFragment
import com.pelleza.internal.screens.searchandselect.SearchAndSelectFragment
import com.pelleza.link.exception.LinkNoNetworkException
import com.pelleza.link.internal.BasePlaid
import com.pelleza.link.result.LinkError
import com.pelleza.link.result.LinkExit
import com.pelleza.link_sdk_v3.R
import java.io.IOException
import java.lang.ref.WeakReference
import java.net.ServerSocket
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LinkWebViewActivityTest : LinkFlowTest() {

    private val application get() = RuntimeEnvironment.getApplication()

    @Test
    fun openingLinkStartsTheWorkflowAndShowsTheFirstPane() {
        val activity = openLink("link-token-1").get()

        waitUntil { activity.pane() is SearchAndSelectFragment }
        // single() also asserts that opening Link started exactly one session on standIn.
        assertEquals("link-token-1", standIn.sessions.values.single().linkToken)
        val sessionStore = BasePlaid.INSTANCE.providePlaidComponent(application).sessionStore()
        assertEquals("session-1", sessionStore.workflowSessionId)
        assertEquals("search-and-select", sessionStore.currentPane?.id)
    }

    @Test
    fun theLoadingPaneShowsWhileTheStartIsInFlight() {
        // Port 0 lets the OS pick a free port; this socket accepts the connection but never
        // answers, so the start request stays in flight while the loading pane is checked.
        val silentServer = ServerSocket(0)
        System.setProperty(LinkConfigProvider.BASE_URL_PROPERTY, "http://localhost:${silentServer.localPort}")
        val activity = openLink().get()
        // accept() blocks until the activity's request connects, so the loading-pane check runs
        // after the request has begun.
        val connection = silentServer.accept()

        val loading = activity.pane() as LoadingFragment
        assertTrue((loading.requireView() as FrameLayout).getChildAt(0) is ProgressBar)
        // Closing the connection with no reply ends the pending request, and the exit must then
        // carry a non-empty error message.
        connection.close()
        silentServer.close()
        assertTrue(activity.linkExit().error!!.errorMessage.isNotEmpty())
    }

    @Test
    fun anEmptyTokenEndsLinkWithTheRefusal() {
        val error = openLink(linkToken = "").get().linkExit().error!!

        assertTrue(error.errorMessage, error.errorMessage.contains("The link token is empty"))
    }

    @Test
    fun theStatusBarTakesTheColourExtra() {
        val activity = openLink { putExtra(LinkWebViewActivity.EXTRA_STATUS_BAR_COLOR, "#1A2B3C") }.get()

        assertEquals(Color.parseColor("#1A2B3C"), activity.window.statusBarColor)
        // The malformed colour throws while openLink sets the activity up, and its message must
        // match word for word.
        val thrown = assertThrows(RuntimeException::class.java) {
            openLink { putExtra(LinkWebViewActivity.EXTRA_STATUS_BAR_COLOR, "not a colour") }
        }
        assertEquals("Expecting not a colour to have the format #RRGGBB", thrown.message)
    }

    @Test
    fun noNetworkOnResumeEndsLink() {
        val connectivity = application.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // A null active network makes the shadow report no connection. The expected error is what
        // fromException derives from LinkNoNetworkException: code LinkNoNetworkException and
        // message No network connection.
        shadowOf(connectivity).setActiveNetworkInfo(null)

        val exit = openLink().get().linkExit()

        assertEquals(LinkExit(LinkError.fromException(LinkNoNetworkException)), exit)
    }

    @Test
    fun aRedirectErrorEndsLinkWithItsException() {
        val withException = openLink()
        // newIntent delivers the redirect extras to the running activity; with an exception extra,
        // the error takes its simple class name and message.
        withException.newIntent(Intent().putExtra("redirect_error", true).putExtra("redirect_error_exception", IOException("Redirect failed")))
        assertEquals(LinkError("IOException", "Redirect failed"), withException.get().linkExit().error)

        val withoutException = openLink()
        withoutException.newIntent(Intent().putExtra("redirect_error", true))
        assertEquals(LinkError("IllegalStateException", "Unknown redirect state"), withoutException.get().linkExit().error)
    }

    @Test
    fun pauseAndResumeReachTheStateHolder() {
        val controller = openLink()
        val stateHolder = BasePlaid.INSTANCE.providePlaidComponent(application).stateHolder()

        controller.pause()
        // Each state is awaited rather than checked at once, because waitUntil also drains the
        // main looper.
        waitUntil { stateHolder.activityState == ActivityState.PAUSED }
        controller.resume()
        waitUntil { stateHolder.activityState == ActivityState.RESUMED }
    }

    @Test
    fun aConfigurationChangeKeepsTheComponentAndThePane() {
        val controller = openLink()
        waitUntil { controller.get().pane() is SearchAndSelectFragment }
        val component = (controller.get().dependencyFragment as LinkDependencyFragment).component
        // A WeakReference lets the test see, at the end, whether the first activity can be
        // collected after recreate.
        val first = WeakReference(controller.get())

        controller.recreate()

        val recreated = controller.get()
        assertSame(component, (recreated.dependencyFragment as LinkDependencyFragment).component)
        waitUntil { recreated.pane() is SearchAndSelectFragment }
        // Still one session: the recreated activity shows the pane again without starting the
        // workflow a second time.
        assertEquals(1, standIn.sessions.size)
        assertSame(recreated, recreated.findViewById<View>(R.id.link_root_view).context)
        // Nothing that outlives the first activity, such as the retained component, holds it.
        waitUntil { System.gc(); first.get() == null }
    }
}
