/*
 * Shows the account's geofences in a list and draws a tapped one as a polygon on a map. The list
 * starts from what SharedPrefs held, and every later change goes through updateList, which saves
 * the list back and redraws the adapter. Rename and delete first record the row in position (and
 * the new text in newName), then call the server. Only the matching callback's onSuccess applies
 * the change to that row, so the local list follows the server's answer.
 */
package com.fenmenix.swetrack2.view.fragments.bottom_bar

import android.app.AlertDialog
import android.os.Bundle
import android.view.View
import android.widget.EditText

import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.PolygonOptions
import com.fenmenix.swetrack2.R
import com.fenmenix.swetrack2.controller.webservices.MapWebServices
import com.fenmenix.swetrack2.controller.webservices.ResponseCallback
import com.fenmenix.swetrack2.modal.requestmodel.GeofenceRequestModel
import com.fenmenix.swetrack2.modal.responsemodel.GetGeofences
import com.fenmenix.swetrack2.utils.LocaliseStrings
import com.fenmenix.swetrack2.utils.SharedPrefs
import com.fenmenix.swetrack2.view.adapter.GeofencesAdapter
import com.fenmenix.swetrack2.view.dialogs.ErrorMessageDialog
import com.fenmenix.swetrack2.view.fragments.base.BaseFragment

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * The account's geofences. The list is kept with SharedPrefs, so the last one shows until the
 * server answers; rename and delete change it on the server first.
 */
class GeofencesFragment : BaseFragment(), GeofencesAdapter.OnEditGeofence {

    /**
     * The adapter is built on this list object, and the callbacks change it only in place (clear
     * and addAll, setting a name, removeAt) before notifying it.
     */
    private val geofencesList = SharedPrefs.getGeofenceList()
    private var adapter: GeofencesAdapter? = null
    /**
     * Set only when getMapAsync delivers the map; until then the safe calls in onFenceClick do
     * nothing.
     */
    private var googleMap: GoogleMap? = null
    /** The row whose rename or delete is on its way to the server. */
    private var position = -1
    /**
     * The trimmed text from the rename dialog, kept for renameCallback to write into the row at
     * position.
     */
    private var newName = ""

    override val layoutID: Int
        get() = R.layout.fragment_geofences

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (childFragmentManager.findFragmentById(R.id.map) as SupportMapFragment).getMapAsync { googleMap = it }
        adapter = GeofencesAdapter(activity!!, geofencesList, this)
        view.findViewById<RecyclerView>(R.id.rv_geofences).adapter = adapter
        // The saved list shows first; this request's answer replaces it through geofencesCallback.
        MapWebServices.getGeofences(activity!!, SharedPrefs.getString("ACCESS_TOKEN"), geofencesCallback)
    }

    /**
     * Every successful callback ends here: the list is persisted first, then all rows are redrawn.
     */
    private fun updateList() {
        SharedPrefs.saveGeofenceList(geofencesList)
        adapter?.notifyDataSetChanged()
    }

    /**
     * Shared error handling for the three callbacks: a server error string is localised and shown
     * in a dialog, while a failure throwable shows nothing.
     */
    private abstract inner class GeofenceCallback : ResponseCallback {
        override fun onError(error: String) {
            ErrorMessageDialog.showDialog(activity!!, activity!!.LocaliseStrings(error))
        }

        override fun onFailure(throwable: Throwable) {
        }
    }

    val geofencesCallback: ResponseCallback = object : GeofenceCallback() {
        override fun onSuccess(response: Any) {
            // The TypeToken carries the element type, so Gson builds GetGeofences objects for the
            // array rather than generic maps.
            val type = object : TypeToken<ArrayList<GetGeofences>>() {}.type
            // Clearing before addAll makes the server's answer replace the cached list, e.g. 3
            // cached and 2 returned leaves 2.
            geofencesList.clear()
            geofencesList.addAll(Gson().fromJson<ArrayList<GetGeofences>>(response as String, type))
            updateList()
        }
    }

    val renameCallback: ResponseCallback = object : GeofenceCallback() {
        override fun onSuccess(response: Any) {
            // position and newName were set by the Save button in onEditClick just before the
            // request was sent.
            geofencesList[position].name = newName
            updateList()
        }
    }

    val removeCallback: ResponseCallback = object : GeofenceCallback() {
        override fun onSuccess(response: Any) {
            // The rows after the removed one move up by one index.
            geofencesList.removeAt(position)
            updateList()
        }
    }

    override fun onFenceClick(position: Int) {
        // Each coordinate pair is read as latitude at [0] and longitude at [1].
        val points = geofencesList[position].coordinates.map { LatLng(it[0], it[1]) }
        // Clearing first leaves only the tapped fence on the map.
        googleMap?.clear()
        googleMap?.addPolygon(PolygonOptions().addAll(points))
        // The camera centres on the first vertex, not the polygon's middle, at zoom 15.
        googleMap?.animateCamera(CameraUpdateFactory.newLatLngZoom(points[0], 15f))
    }

    override fun onEditClick(position: Int) {
        // The field starts with the current name, so the user edits it instead of retyping it.
        val mEdtName = EditText(activity)
        mEdtName.setText(geofencesList[position].name)
        AlertDialog.Builder(activity)
            .setView(mEdtName)
            .setPositiveButton(R.string.label_save) { _, _ ->
                this.position = position
                // position is recorded only when Save is pressed, so Cancel leaves the earlier
                // value; the request sends the row's id with the trimmed name.
                newName = mEdtName.text.toString().trim()
                MapWebServices.renameGeofence(
                    activity!!, SharedPrefs.getString("ACCESS_TOKEN"),
                    GeofenceRequestModel(geofencesList[position].id, newName), renameCallback
                )
            }
            .setNegativeButton(R.string.label_cancel, null)
            .show()
    }

    override fun onDeleteGeofence(position: Int) {
        this.position = position
        // The row stays in the list until removeCallback succeeds, so an error leaves it shown.
        MapWebServices.removeGeofence(
            activity!!, SharedPrefs.getString("ACCESS_TOKEN"),
            GeofenceRequestModel(geofencesList[position].id), removeCallback
        )
    }
}
