/*
 * Lists the account's devices by name and opens a device's options on tap. Once the view is found,
 * a request with the access token fetches the devices. parseDevices turns the reply into the list
 * this fragment keeps, and a new DevicesAdapter over that list is set, with this fragment as its
 * listener.
 */
package com.fenmenix.swetrack2.view.fragments.bottom_bar

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.fenmenix.swetrack2.R
import com.fenmenix.swetrack2.controller.webservices.MapWebServices
import com.fenmenix.swetrack2.controller.webservices.ResponseCallback
import com.fenmenix.swetrack2.modal.responsemodel.GetPositionArrayData
import com.fenmenix.swetrack2.utils.SharedPrefs
import com.fenmenix.swetrack2.view.adapter.DevicesAdapter
import com.fenmenix.swetrack2.view.dialogs.ErrorMessageDialog
import com.fenmenix.swetrack2.view.fragments.SpecificDeviceOptionsFragment

class DeviceListFragment : Fragment(), DevicesAdapter.OnDeviceClickListener {

    /**
     * Positions from the adapter index this list, so it has to be the same list the adapter was
     * built with.
     */
    private var devices = ArrayList<GetPositionArrayData>()
    private var rvDevices: RecyclerView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_device_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rvDevices = view.findViewById(R.id.rv_devices)
        MapWebServices.getDevices(activity!!, SharedPrefs.getString("ACCESS_TOKEN"), responseCallback)
    }

    val responseCallback: ResponseCallback = object : ResponseCallback {
        override fun onSuccess(response: Any) {
            devices = parseDevices(response as String)
            rvDevices?.adapter = DevicesAdapter(devices, this@DeviceListFragment)
        }

        override fun onError(error: String) {
            // When the fragment is detached, activity is null and the error is dropped.
            ErrorMessageDialog.showDialog(activity ?: return, error)
        }

        // A failure leaves the list empty or as it was last loaded, and shows no message.
        override fun onFailure(throwable: Throwable) {
        }
    }

    /** Opens the tapped device's options over the list. */
    override fun onDeviceClick(position: Int) {
        val fragment = SpecificDeviceOptionsFragment()
        val data = Bundle()
        data.putSerializable("DEVICE_DATA", devices[position])
        fragment.arguments = data
        // The options screen is added over the list instead of replacing it, so popping the back
        // stack shows the list again without a new fetch.
        requireActivity().supportFragmentManager.beginTransaction()
            .add(R.id.fragment_container, fragment).addToBackStack(null)
            .commit()
    }

    /** The list has no delete action. */
    override fun onDeleteClick(position: Int) {
    }
}
