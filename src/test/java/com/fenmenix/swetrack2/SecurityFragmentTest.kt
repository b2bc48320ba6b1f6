/*
 * Opens settings row 2 and checks that the login-history list shows the server's two logins.
 */
package com.fenmenix.swetrack2

import android.widget.ListView
import org.junit.Assert.assertEquals
import org.junit.Test

class SecurityFragmentTest : SettingsScreenTest() {

    @Test
    fun listsTheAccountsLogins() {
        openSettings()
        tap(R.id.rv_settings_options, 2)
        waitUntil { activity.findViewById<ListView>(R.id.lv_login_history).adapter.count == 2 }
        val list = activity.findViewById<ListView>(R.id.lv_login_history).adapter
        // Only the text after the first three-space gap is compared, so the leading part of row 0
        // is not pinned.
        assertEquals("127.0.0.1   Android", list.getItem(0).toString().substringAfter("   "))
        assertEquals("2024-05-09 08:15:00   127.0.0.1   Android", list.getItem(1))
    }
}
