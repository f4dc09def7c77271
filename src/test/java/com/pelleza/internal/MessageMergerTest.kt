/*
 * Checks how MessageMerger.resolve turns a LocalizedString into text. A Translation comes back as
 * is, a Key is looked up as a string resource by name, and an unknown key or an empty
 * LocalizedString both give null.
 */
package com.pelleza.internal

import com.pelleza.internal.core.protos.link.workflow.nodes.panes.LocalizedString
import com.pelleza.internal.core.protos.link.workflow.nodes.panes.LocalizedString.KeyOrTranslation
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MessageMergerTest {
    @Test
    fun resolveTakesTheTranslationOrTheStringResourceNamedByTheKey() {
        val resources = RuntimeEnvironment.getApplication().resources

        assertEquals("Hello", MessageMerger.resolve(LocalizedString(KeyOrTranslation.Translation("Hello")), resources))
        assertEquals("Exit", MessageMerger.resolve(LocalizedString(KeyOrTranslation.Key("plaid_exit")), resources))
        // A key with no matching resource yields null rather than throwing.
        assertNull(MessageMerger.resolve(LocalizedString(KeyOrTranslation.Key("no_such_string")), resources))
        assertNull(MessageMerger.resolve(LocalizedString(), resources))
    }
}
