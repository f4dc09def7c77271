package com.pelleza.internal

import android.app.Activity
import android.content.Intent
import android.os.Looper.getMainLooper
import android.view.View
import androidx.fragment.app.Fragment
import com.pelleza.internal.core.protos.link.workflow.primitives.LinkTokenConfiguration
import com.pelleza.internal.link.LinkWebViewActivity
import com.pelleza.link.internal.BasePlaid
import com.pelleza.link.result.LinkExit
import com.pelleza.link_sdk_v3.R
import com.pelleza.standin.LinkApiStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * Opens Link as a host app does, against the Link API stand-in on a free local port.
 */
abstract class LinkFlowTest {
    protected lateinit var standIn: LinkApiStandIn

    @Before
    fun startStandIn() {
        standIn = LinkApiStandIn()
        System.setProperty(LinkConfigProvider.BASE_URL_PROPERTY, standIn.baseUrl)
    }

    @After
    fun stopStandIn() = standIn.close()

    internal fun openLink(linkToken: String = "link-sandbox-token", extras: Intent.() -> Unit = {}): ActivityController<LinkWebViewActivity> {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        BasePlaid.INSTANCE.openLink(host, LinkTokenConfiguration(linkToken = linkToken), 1)
        val intent = shadowOf(host).nextStartedActivity.apply(extras)
        return Robolectric.buildActivity(LinkWebViewActivity::class.java, intent).setup()
    }

    /** Runs the main looper until [condition] holds, while requests run on other threads. */
    protected fun waitUntil(condition: () -> Boolean) {
        repeat(500) {
            shadowOf(getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(10)
        }
        fail("Timed out")
    }

    /** Measures and lays out the view as on a phone's screen, as a frame would. */
    protected fun View.layOut() {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 2400)
    }

    internal fun LinkWebViewActivity.pane(): Fragment? = supportFragmentManager.findFragmentById(R.id.link_root_view)

    /** Waits for Link to end, checks its result code, and returns its LinkExit. */
    internal fun LinkWebViewActivity.linkExit(): LinkExit {
        waitUntil { isFinishing }
        val result = shadowOf(this)
        assertEquals(6148, result.resultCode)
        return result.resultIntent.getSerializableExtra(BasePlaid.LINK_EXIT_EXTRA) as LinkExit
    }
}
