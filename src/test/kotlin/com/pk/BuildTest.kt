/*
 * Checks under Robolectric that the app's package and string resources resolve alike through both
 * R classes, and that AppVersion orders versions part by part.
 */
package com.pk

import com.kwiktrip.R
import com.pk.util.AppVersion
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class BuildTest {

    @Test
    fun appResourcesResolveThroughGeneratedR() {
        val app = RuntimeEnvironment.getApplication()
        assertEquals("com.kwiktrip", app.packageName)
        // Equal text from both R classes shows they name the same loyalty_type resource.
        assertEquals(app.getString(R.string.loyalty_type), app.getString(com.pk.R.string.loyalty_type))
        assertTrue(app.getString(R.string.loyalty_type).isNotEmpty())
    }

    /** The update check: installed below the minimum is required, below recommended is recommended. */
    @Test
    fun versionsOrderPartByPart() {
        val installed = AppVersion.parse("3.14.0")
        // Parts compare as numbers: 14 beats 9, though "3.9.9" would sort after "3.14.0" as text.
        assertTrue(installed > AppVersion.parse("3.9.9"))
        assertTrue(installed < AppVersion.parse("3.14.1"))
        assertTrue(installed < AppVersion.parse("10.0"))
        assertEquals(0, installed.compareTo(AppVersion.parse("3.14.0")))
        // A missing last part compares equal, so 3.14 matches 3.14.0.
        assertEquals(0, installed.compareTo(AppVersion.parse("3.14")))
        assertTrue(installed > AppVersion.parse(""))
    }
}
