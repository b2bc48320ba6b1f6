/*
 * Robolectric tests for deleting an account from the settings screen, built on the helpers of
 * SettingsScreenTest. delete drives the way from the settings list to DeleteAccountFragment. It
 * waits, through reflection on the private isDeviceFound, until the device check has answered, and
 * only then taps Delete. pressOk confirms the latest alert dialog. The tests check the message for
 * each kind of account and where the app goes next, and one checks that a late error after leaving
 * the screen is dropped.
 */
package com.fenmenix.swetrack2

import android.content.DialogInterface
import android.view.View
import com.fenmenix.swetrack2.utils.SharedPrefs
import com.fenmenix.swetrack2.view.activities.startup.LoginSignUpActivity
import com.fenmenix.swetrack2.view.fragments.settings.DeleteAccountFragment
import com.fenmenix.swetrack2.view.fragments.bottom_bar.DeviceListFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLooper

class AccountSettingsFragmentTest : SettingsScreenTest() {

    /**
     * Opens the account screen of [email], then its delete screen, waits until its device list
     * says whether [devicesAttached], and taps Delete.
     */
    private fun delete(email: String, devicesAttached: Boolean) {
        openSettings(email)
        // Row 0 of the settings options opens the account screen.
        tap(R.id.rv_settings_options, 0)
        // Seeing the email shows the account answer has arrived before the next step.
        waitUntil { text(activity.window.decorView, R.id.mTvEmail) == email }
        activity.findViewById<View>(R.id.mTvDeleteAccount).performClick()
        // Idling the main looper runs the fragment transaction that the click posted.
        ShadowLooper.idleMainLooper()
        val screen = shown() as DeleteAccountFragment
        // The field is private, so it is read by reflection, and its name here must match
        // DeleteAccountFragment.
        val found = DeleteAccountFragment::class.java.getDeclaredField("isDeviceFound").apply { isAccessible = true }
        waitUntil { found.getBoolean(screen) == devicesAttached }
        activity.findViewById<View>(R.id.mTvDelete).performClick()
        ShadowLooper.idleMainLooper()
    }

    private fun pressOk() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun showsAccountAndDevicesLeadToDeviceList() {
        delete("demo@example.com", true)
        assertEquals("Demo User", text(activity.window.decorView, R.id.mTvName))
        assertEquals(activity.getString(R.string.delete_account_devices), latestMessage())
        pressOk()
        assertTrue(shown() is DeviceListFragment)
    }

    @Test
    fun deviceListErrorAfterLeavingTheDeleteScreenIsDropped() {
        openSettings()
        tap(R.id.rv_settings_options, 0)
        waitUntil { text(activity.window.decorView, R.id.mTvEmail) == "demo@example.com" }
        activity.findViewById<View>(R.id.mTvDeleteAccount).performClick()
        ShadowLooper.idleMainLooper()
        val screen = shown() as DeleteAccountFragment
        activity.findViewById<View>(R.id.mTvCancel).performClick()
        ShadowLooper.idleMainLooper()
        // A null activity shows the fragment is detached; the test passes if the late onError
        // doesn't throw.
        assertTrue(screen.activity == null)
        screen.responseCallback.onError("Unauthorized")
    }

    @Test
    fun removesAccountUnlessADataplanIsActive() {
        delete("paid@example.com", false)
        waitUntil { latestMessage() == activity.getString(R.string.dataplan_active) }
        // Login still answers 200, so the account with an active dataplan was kept.
        assertEquals(200, call("POST", "api/login", "{\"email\":\"paid@example.com\",\"password\":\"demo1234\"}").first)

        delete("empty@example.com", false)
        waitUntil { latestMessage() == activity.getString(R.string.account_deleted) }
        // Login now answers 802 instead of 200, showing this account is gone.
        assertEquals(802, call("POST", "api/login", "{\"email\":\"empty@example.com\",\"password\":\"demo1234\"}").first)
        pressOk()
        assertEquals(LoginSignUpActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        // Leaving for the login screen also clears the stored access token.
        assertEquals("", SharedPrefs.getString("ACCESS_TOKEN"))
    }
}
