/*
 * Walks from the login screen to forgot password, submits a known email, and expects that screen
 * to finish with the reset_link_sent toast while the login screen stays open. A direct request for
 * the same email is then checked against the server.
 */
package com.fenmenix.swetrack2

import android.view.View
import com.fenmenix.swetrack2.view.activities.startup.ForgotPasswordActivity
import com.fenmenix.swetrack2.view.activities.startup.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class ForgotPasswordActivityTest : ServerTest() {

    @Test
    fun knownEmailGetsLinkAndReturnsToLogin() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<View>(R.id.mTvForgotPassword).performClick()
        // The forgot password screen is built from the intent login started, because Robolectric
        // records that intent but does not launch it.
        val forgot = Robolectric.buildActivity(ForgotPasswordActivity::class.java, shadowOf(login).nextStartedActivity).setup().get()
        submit(forgot, "demo@example.com")
        waitUntil { forgot.isFinishing }

        assertEquals(forgot.getString(R.string.reset_link_sent), ShadowToast.getTextOfLatestToast())
        assertFalse(login.isFinishing)
        // The check is that a direct request for the same email gives 802 as the first value of
        // call's result.
        assertEquals(802, call("POST", "api/forgotpassword", "{\"email\":\"demo@example.com\"}").first)
    }
}
