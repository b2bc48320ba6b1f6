/*
 * Tests the login screen against the stub server. A good login stores a fresh access token and a
 * push token, opens MainActivity2 and sends the app's language. Bad fields are refused locally,
 * server refusals show localised texts, and a success extra and the two links behave as expected.
 * openLogin reaches the screen through the start screen's button, and submit fills the synthetic
 * view fields.
 */
package com.fenmenix.swetrack2.startup

import android.content.Intent
import com.fenmenix.swetrack2.R
import com.fenmenix.swetrack2.ServerTest
import com.fenmenix.swetrack2.utils.SharedPrefs
import com.fenmenix.swetrack2.view.activities.MainActivity2
import com.fenmenix.swetrack2.view.activities.startup.ForgotPasswordActivity
import com.fenmenix.swetrack2.view.activities.startup.LoginActivity
import com.fenmenix.swetrack2.view.activities.startup.LoginSignUpActivity
import com.fenmenix.swetrack2.view.activities.startup.SignUpActivityNew
import kotlinx.android.synthetic.main.activity_login.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class LoginActivityTest : ServerTest() {

    /** Opens the login screen as the start screen's Login button does. */
    private fun openLogin(): LoginActivity {
        val start = Robolectric.buildActivity(LoginSignUpActivity::class.java).setup().get()
        start.findViewById<android.view.View>(R.id.mBtnLogin).performClick()
        // The start screen's recorded intent is replayed to build LoginActivity, so the screen
        // gets any extras that button set.
        return Robolectric.buildActivity(LoginActivity::class.java, shadowOf(start).nextStartedActivity).setup().get()
    }

    /**
     * mEdtEmail, mEdtPassword and mBtnLogin come from the synthetic activity_login import and are
     * looked up on this activity.
     */
    private fun LoginActivity.submit(email: String, password: String) {
        mEdtEmail.setText(email)
        mEdtPassword.setText(password)
        mBtnLogin.performClick()
    }

    @Test
    fun logInStoresTokenSendsLanguageAndPushTokenAndOpensMain() {
        val token = logIn()
        // The account's language is set to xx directly first, so finding en afterwards shows that
        // the login sent the language again.
        call("POST", "api/user/language", "{\"language\":\"xx\"}", token)
        // Blanking the stored token ensures that the non-empty token checked later comes from this
        // login and not from logIn above.
        SharedPrefs.save("ACCESS_TOKEN", "")

        val activity = openLogin()
        activity.submit("demo@example.com", "demo1234")
        waitUntil { activity.isFinishing }

        assertEquals(MainActivity2::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        // MainActivity2 must be the only activity started.
        assertNull(shadowOf(activity).nextStartedActivity)
        val newToken = SharedPrefs.getString("ACCESS_TOKEN")
        assertTrue(newToken.isNotEmpty())
        assertTrue(SharedPrefs.getString("FIREBASE_TOKEN").isNotEmpty())
        assertTrue(call("GET", "api/user/settings", token = newToken).second.contains("\"language\":\"en\""))
    }

    @Test
    fun eachInvalidFieldShowsItsMessageAndSendsNothing() {
        val activity = openLogin()
        // A lone space counts as no email and demo@ as an invalid one. Each message is checked at
        // once, with no wait, because no server answer is involved.
        activity.submit(" ", "demo1234")
        assertEquals(activity.getString(R.string.please_enter_email), latestMessage())
        activity.submit("demo@", "demo1234")
        assertEquals(activity.getString(R.string.please_enter_valid_email), latestMessage())
        activity.submit("demo@example.com", " ")
        assertEquals(activity.getString(R.string.please_enter_password), latestMessage())
        // Nothing was stored and the screen is still open, so none of the field errors led to a
        // login.
        assertTrue(!activity.isFinishing && SharedPrefs.getString("ACCESS_TOKEN").isEmpty())
    }

    @Test
    fun serverRefusalsAreShownLocalised() {
        val activity = openLogin()
        activity.submit("nobody@example.com", "demo1234")
        waitUntil { latestMessage() == activity.getString(R.string.Wrong_email) }
        activity.submit("demo@example.com", "wrong")
        waitUntil { latestMessage() == activity.getString(R.string.Wrong_password) }
        assertTrue(!activity.isFinishing)
    }

    @Test
    fun successExtraShowsMessageAndLinksOpenTheirScreens() {
        // The "key" extra set to "success" makes the screen show the success dialog as it starts.
        val intent = Intent().putExtra("key", "success")
        val activity = Robolectric.buildActivity(LoginActivity::class.java, intent).setup().get()
        assertEquals(activity.getString(R.string.success), latestMessage())

        activity.mTvForgotPassword.performClick()
        val forgot = shadowOf(activity).nextStartedActivity
        assertEquals(ForgotPasswordActivity::class.java.name, forgot.component!!.className)
        assertEquals("from_login", forgot.getStringExtra("call_from"))
        activity.mTvDonAccount.performClick()
        assertEquals(SignUpActivityNew::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
