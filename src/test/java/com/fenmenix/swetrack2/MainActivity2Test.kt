/*
 * Checks the bottom bar of MainActivity2. The map fragment is shown first under the tag
 * mapfragment. Each tab puts its fragment class into fragment_container. The selected tab's icon
 * gets a colour filter. Tapping the selected tab again keeps the same fragment instance. The first
 * back press shows a toast and the second finishes the activity.
 */
package com.fenmenix.swetrack2

import android.view.View
import android.widget.ImageView
import com.fenmenix.swetrack2.view.activities.MainActivity2
import com.fenmenix.swetrack2.view.fragments.bottom_bar.AlarmsFragment
import com.fenmenix.swetrack2.view.fragments.bottom_bar.DeviceListFragment
import com.fenmenix.swetrack2.view.fragments.bottom_bar.GeofencesFragment
import com.fenmenix.swetrack2.view.fragments.bottom_bar.MapFragment
import com.fenmenix.swetrack2.view.fragments.bottom_bar.SettingsFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

class MainActivity2Test : ServerTest() {

    @Test
    fun tabsOpenTheirScreensAndBackTwiceLeaves() {
        logIn()
        val activity = Robolectric.buildActivity(MainActivity2::class.java).setup().get()
        val fm = activity.supportFragmentManager
        assertTrue(fm.findFragmentByTag("mapfragment") is MapFragment)

        val tabs = listOf(R.id.iv_list to DeviceListFragment::class.java, R.id.iv_alarms to AlarmsFragment::class.java,
            R.id.iv_geofence to GeofencesFragment::class.java, R.id.iv_settings to SettingsFragment::class.java,
            R.id.iv_map to MapFragment::class.java)
        // The map tab is last, so the loop ends back on the starting screen. Idling lets each
        // click's fragment change finish before the container is read.
        for ((tab, screen) in tabs) {
            activity.findViewById<View>(tab).performClick()
            ShadowLooper.idleMainLooper()
            assertEquals(screen, fm.findFragmentById(R.id.fragment_container)!!.javaClass)
        }

        activity.findViewById<View>(R.id.iv_list).performClick()
        ShadowLooper.idleMainLooper()
        // Only the selected tab has a colour filter; here the list tab has one and settings has
        // none.
        assertNotNull(activity.findViewById<ImageView>(R.id.iv_list).colorFilter)
        assertNull(activity.findViewById<ImageView>(R.id.iv_settings).colorFilter)
        val list = fm.findFragmentById(R.id.fragment_container)
        activity.findViewById<View>(R.id.iv_list).performClick()
        ShadowLooper.idleMainLooper()
        // assertSame checks instance identity, so a second tap on the current tab must not replace
        // its fragment.
        assertSame(list, fm.findFragmentById(R.id.fragment_container))

        // The toast text is compared as a fixed English string, not a resource.
        activity.onBackPressed()
        assertEquals("Press again to Exit", ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }
}
