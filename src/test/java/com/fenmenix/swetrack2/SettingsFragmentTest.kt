/*
 * SettingsScreenTest gives settings tests a logged-in main screen and small helpers that tap and
 * read RecyclerView rows or report the fragment now in the container. SettingsFragmentTest uses
 * them to check the account name, the security row's title, the day-mode switch and the help link.
 */
package com.fenmenix.swetrack2

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenmenix.swetrack2.utils.SharedPrefs
import com.fenmenix.swetrack2.view.activities.MainActivity2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** Logs in, starts the main screen and taps the settings tab, as a user does. */
abstract class SettingsScreenTest : ServerTest() {
    lateinit var activity: MainActivity2

    fun openSettings(email: String = "demo@example.com"): String {
        val token = logIn(email)
        activity = Robolectric.buildActivity(MainActivity2::class.java).setup().get()
        activity.findViewById<View>(R.id.iv_settings).performClick()
        // The account name comes from the server on another thread, so the wait lasts until the
        // name view is filled in; the returned token lets tests call the server as this user.
        waitUntil { activity.findViewById<TextView>(R.id.tv_account_name).text.isNotEmpty() }
        return token
    }

    /** Taps row [i] of the list [list] on screen. */
    fun tap(list: Int, i: Int) {
        ShadowLooper.idleMainLooper()
        row(list, i).performClick()
        ShadowLooper.idleMainLooper()
    }

    /**
     * Only a position with a bound view holder is found, so a row that is not yet laid out makes
     * the !! throw.
     */
    fun row(list: Int, i: Int): View =
        activity.findViewById<RecyclerView>(list).findViewHolderForAdapterPosition(i)!!.itemView

    fun text(root: View, id: Int) = root.findViewById<TextView>(id).text.toString()

    fun shown() = activity.supportFragmentManager.findFragmentById(R.id.fragment_container)
}

class SettingsFragmentTest : SettingsScreenTest() {

    @Test
    fun showsAccountFlipsDayModeAndOpensHelp() {
        openSettings()
        assertEquals("Demo User", text(activity.window.decorView, R.id.tv_account_name))
        assertEquals(activity.getString(R.string.security), text(row(R.id.rv_settings_options, 2), R.id.mTvTitle))

        activity.findViewById<View>(R.id.mllChangeMode).performClick()
        assertTrue(SharedPrefs.getBoolean("app_day_mode"))
        // Switching day mode restarts MainActivity2, which shows up as the next started intent.
        assertEquals(MainActivity2::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        // Row 4 opens the help page as a browser intent rather than as a fragment.
        tap(R.id.rv_settings_options, 4)
        val help = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, help.action)
        assertEquals(Uri.parse("https://helpdesk.example/hc/sv"), help.data)
    }
}
