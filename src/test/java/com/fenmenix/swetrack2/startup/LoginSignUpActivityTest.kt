/*
 * Builds the start screen twice, because each button finishes it. The first copy checks that the
 * globe image has an animation and that Login starts LoginActivity; the second checks that Sign up
 * starts SignUpActivityNew.
 */
package com.fenmenix.swetrack2.startup

import com.fenmenix.swetrack2.ServerTest
import com.fenmenix.swetrack2.view.activities.startup.LoginActivity
import com.fenmenix.swetrack2.view.activities.startup.LoginSignUpActivity
import com.fenmenix.swetrack2.view.activities.startup.SignUpActivityNew
import kotlinx.android.synthetic.main.activity_login_sign_up.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class LoginSignUpActivityTest : ServerTest() {

    @Test
    fun startScreenAnimatesAndOpensLoginOrSignUp() {
        val login = Robolectric.buildActivity(LoginSignUpActivity::class.java).setup().get()
        // Only that an animation is set on the globe is checked, not that it runs.
        assertNotNull(login.mImgGlobe.animation)
        login.mBtnLogin.performClick()
        assertEquals(LoginActivity::class.java.name, shadowOf(login).nextStartedActivity.component!!.className)
        // Pressing either button finishes the start screen as well as starting the next one.
        assertTrue(login.isFinishing)

        val signUp = Robolectric.buildActivity(LoginSignUpActivity::class.java).setup().get()
        signUp.mBtnSignUp.performClick()
        assertEquals(SignUpActivityNew::class.java.name, shadowOf(signUp).nextStartedActivity.component!!.className)
        assertTrue(signUp.isFinishing)
    }
}
