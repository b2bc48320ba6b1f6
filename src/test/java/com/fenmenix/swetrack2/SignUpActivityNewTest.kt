/*
 * Exercises the email forms against the stub server. A new sign-up ends on the login screen with a
 * success dialog, and that account can then log in. A taken email, an unknown email and a second
 * reset request each bring their own localised dialog. The top-level submit fills any
 * EmailFormActivity and presses send, so the sign-up and forgot-password screens share it.
 */
package com.fenmenix.swetrack2

import android.view.View
import android.widget.EditText
import com.fenmenix.swetrack2.view.activities.MainActivity2
import com.fenmenix.swetrack2.view.activities.startup.EmailFormActivity
import com.fenmenix.swetrack2.view.activities.startup.ForgotPasswordActivity
import com.fenmenix.swetrack2.view.activities.startup.LoginActivity
import com.fenmenix.swetrack2.view.activities.startup.LoginSignUpActivity
import com.fenmenix.swetrack2.view.activities.startup.SignUpActivityNew
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Types into the sign-up or forgot-password form and sends it. */
fun submit(form: EmailFormActivity, email: String, password: String = "") {
    // When no password is given the field is set to an empty string, which is how the
    // forgot-password form is sent.
    form.mEdtEmail.setText(email)
    form.mEdtPassword.setText(password)
    form.findViewById<View>(R.id.mBtnSend).performClick()
}

class SignUpActivityNewTest : ServerTest() {

    @Test
    fun newAccountReturnsToLoginWithSuccessAndLogsIn() {
        val start = Robolectric.buildActivity(LoginSignUpActivity::class.java).setup().get()
        start.findViewById<View>(R.id.mBtnSignUp).performClick()
        // Robolectric only records started intents, so the recorded one is replayed to build the
        // sign-up screen with whatever extras the button set.
        val signUp = Robolectric.buildActivity(SignUpActivityNew::class.java, shadowOf(start).nextStartedActivity).setup().get()
        submit(signUp, "new@example.com", "secret1")
        waitUntil { signUp.isFinishing }

        val login = Robolectric.buildActivity(LoginActivity::class.java, shadowOf(signUp).nextStartedActivity).setup().get()
        assertEquals(login.getString(R.string.success), latestMessage())
        login.findViewById<EditText>(R.id.mEdtEmail).setText("new@example.com")
        login.findViewById<EditText>(R.id.mEdtPassword).setText("secret1")
        login.findViewById<View>(R.id.mBtnLogin).performClick()
        waitUntil { login.isFinishing }
        assertEquals(MainActivity2::class.java.name, shadowOf(login).nextStartedActivity.component!!.className)
    }

    @Test
    fun serverErrorsShowLocalisedTexts() {
        val signUp = Robolectric.buildActivity(SignUpActivityNew::class.java).setup().get()
        submit(signUp, "demo@example.com", "secret1")
        waitUntil { latestMessage() == signUp.getString(R.string.email_exist) }

        val forgot = Robolectric.buildActivity(ForgotPasswordActivity::class.java).setup().get()
        submit(forgot, "nobody@example.com")
        waitUntil { latestMessage() == forgot.getString(R.string.Non_existing_email) }
        call("POST", "api/forgotpassword", "{\"email\":\"demo@example.com\"}")
        submit(forgot, "demo@example.com")
        waitUntil { latestMessage() == forgot.getString(R.string.already_generated_link) }
    }
}
