/*
 * Opens settings row 3 and reads the first row of the active and inactive subscription lists: the
 * device name, the expiry date and the renewal text.
 */
package com.fenmenix.swetrack2

import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.shadows.ShadowLooper

class SubscriptionFragmentTest : SettingsScreenTest() {

    private fun shows(list: Int) = row(list, 0).let {
        listOf(text(it, R.id.tv_device), text(it, R.id.mTvExpires), text(it, R.id.mTvRenews))
    }

    @Test
    fun listsActiveAndInactiveSubscriptions() {
        openSettings()
        tap(R.id.rv_settings_options, 3)
        // The inactive list gets its adapter once the server answers; the extra idle then lets its
        // rows lay out before row() looks them up.
        waitUntil { activity.findViewById<RecyclerView>(R.id.rv_inactive).adapter != null }
        ShadowLooper.idleMainLooper()
        assertEquals(listOf("Car", "2025-05-10", activity.getString(R.string.active_2)), shows(R.id.rv_active))
        assertEquals(listOf("Bike", "2024-01-15", activity.getString(R.string.invoice)), shows(R.id.rv_inactive))
    }
}
