/*
 * Exercises the geofences tab against the server. The list shows two fences. Tapping the second
 * row's icon draws its polygon on the map inside the fragment tagged geofragment. The first fence
 * is then renamed through an alert dialog and deleted by opening its swipe row and tapping delete.
 * After the rename and the delete, api/geofences is read directly with the token from logIn to
 * confirm the server's copy changed.
 */
package com.fenmenix.swetrack2

import android.app.AlertDialog
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.daimajia.swipe.SwipeLayout
import com.fenmenix.swetrack2.view.activities.MainActivity2
import com.fenmenix.swetrack2.view.adapter.GeofencesAdapter
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLooper

class GeofencesFragmentTest : ServerTest() {

    @Test
    fun tabListsDrawsRenamesAndDeletesFences() {
        val token = logIn()
        val main = Robolectric.buildActivity(MainActivity2::class.java).setup().get()
        main.findViewById<View>(R.id.iv_geofence).performClick()
        waitUntil { main.findViewById<RecyclerView>(R.id.rv_geofences)?.childCount == 2 }
        val list = main.findViewById<RecyclerView>(R.id.rv_geofences)
        // Idles the main looper first so the RecyclerView has applied pending changes before the
        // holder at position i is fetched. Without this, a holder from before an update could be
        // returned.
        fun row(i: Int): GeofencesAdapter.ViewHolder {
            ShadowLooper.idleMainLooper()
            return list.findViewHolderForAdapterPosition(i) as GeofencesAdapter.ViewHolder
        }
        assertEquals("Home", row(0).mTvName.text.toString())

        row(1).mImgGeofence.performClick()
        var map: GoogleMap? = null
        (main.supportFragmentManager.findFragmentByTag("geofragment")!!.childFragmentManager
            .findFragmentById(R.id.map) as SupportMapFragment).getMapAsync { map = it }
        assertEquals(LatLng(59.34, 18.057), map!!.polygons.single().points[0])

        row(0).mTvEdit.performClick()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        (shadowOf(dialog).view as EditText).setText("Cabin")
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitUntil { row(0).mTvName.text.toString() == "Cabin" }
        assertTrue("\"Cabin\"" in call("GET", "api/geofences", token = token).second)

        // The row is opened before delete is tapped. The final check expects the remaining row,
        // Office, to be shown closed.
        row(0).swipeGeofence.open()
        row(0).imageDelete.performClick()
        waitUntil { list.childCount == 1 }
        assertEquals("Office" to SwipeLayout.Status.Close, row(0).mTvName.text.toString() to row(0).swipeGeofence.openStatus)
        assertFalse("Cabin" in call("GET", "api/geofences", token = token).second)
    }
}
