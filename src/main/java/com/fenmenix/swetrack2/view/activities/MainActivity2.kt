/*
 * Hosts the main screen, where a row of bottom-bar image buttons swaps fragments in one container,
 * with the map shown first. onCreate sets the status bar style from a stored day-mode flag, starts
 * the Firebase token fetch, requests location permission, wires the bar and posts the stored
 * language to the server. Each tab click asks checkFragmentInVisibility whether that tab must be
 * opened, then records its tag in the shared fragmentTag, replaces the fragment and recolours the
 * icons. The push token upload depends on two asynchronous results, the language request and the
 * token fetch, and it is triggered from whichever of them finishes last.
 */
package com.fenmenix.swetrack2.view.activities

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.fragment.app.Fragment

import com.google.firebase.FirebaseApp
import com.google.firebase.iid.FirebaseInstanceId
import com.fenmenix.swetrack2.R
import com.fenmenix.swetrack2.controller.webservices.LoginSignUpWebServices
import com.fenmenix.swetrack2.controller.webservices.ResponseCallback
import com.fenmenix.swetrack2.modal.requestmodel.SendLanuage
import com.fenmenix.swetrack2.modal.requestmodel.SendTokenREquest
import com.fenmenix.swetrack2.utils.PermissionHelper
import com.fenmenix.swetrack2.utils.SharedPrefs
import com.fenmenix.swetrack2.view.activities.startup.BaseActivity
import com.fenmenix.swetrack2.view.dialogs.ProgressDialog
import com.fenmenix.swetrack2.view.fragments.bottom_bar.AlarmsFragment
import com.fenmenix.swetrack2.view.fragments.bottom_bar.DeviceListFragment
import com.fenmenix.swetrack2.view.fragments.bottom_bar.GeofencesFragment
import com.fenmenix.swetrack2.view.fragments.bottom_bar.MapFragment
import com.fenmenix.swetrack2.view.fragments.bottom_bar.SettingsFragment

class MainActivity2 : BaseActivity() ,View.OnClickListener,
    PermissionHelper.OnRequestPermissionsResult {

    private var mapFragment: MapFragment? = null
    private var deviceFragment: DeviceListFragment? = null
    private var geofenceFragment: GeofencesFragment? = null
    var mRlBottomBar: RelativeLayout? = null
    private var firebaseToken: String? = null
    /**
     * Set only by a successful language request. The token listener reads it to decide whether the
     * token can be uploaded yet.
     */
    private var isLanguageSet = false

    /**
     * Stays true for 2000 ms after the first back press. A second press inside that window
     * finishes the activity.
     */
    private var mExit = false

    var permissionHelper : PermissionHelper? = null

    private var isChildFragment = false

    /**
     * Tint for the selected tab icon; the other icons have their filters cleared. The geofence
     * icon is an exception and swaps its drawable instead.
     */
    var originalColor = Color.parseColor("#0E446E")

    companion object {
        // Lives in the companion, so it is shared by every instance of this activity and outlives
        // a recreated activity within the process. It starts empty, and the initial map opened by
        // initViews does not set it.
        var fragmentTag = ""
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.d("TEST", SharedPrefs.getBoolean("app_day_mode").toString())
        if (SharedPrefs.getBoolean("app_day_mode") == true) {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR // Enable light status bar
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) // Translucent status bar
        } else {
            window.decorView.systemUiVisibility = 0 // Clear the light status bar
        }
        setContentView(R.layout.activity_main)

        // The token arrives asynchronously, and firebaseToken stays null until the listener stores
        // it. fcmPushTokenApi sends nothing while it is null. It runs when the language request
        // succeeds, and again when the token arrives after that.
        getFirebaseToken(this)
        // Must be assigned before any permission result arrives, because
        // onRequestPermissionsResult forwards through it.
        permissionHelper = PermissionHelper(this)
        permissionHelper?.checkAndRequestLocationPermission(this)
        initViews()
        setUserLanguage()
        fcmPushTokenApi()
    }

    /**
     * Bottom-bar icons used for highlighting. onClick dereferences them with !!, so initViews has
     * to run before any click.
     */
    var enheter: ImageView? = null
    var larm: ImageView? = null
    var geofen: ImageView? = null
    var kontrollp: ImageView? = null

    private fun initViews() {
         enheter =  findViewById(R.id.iv_list)
         larm =  findViewById(R.id.iv_alarms)
         geofen = findViewById(R.id.iv_geofence)
         kontrollp = findViewById(R.id.iv_settings)
        mRlBottomBar = findViewById(R.id.mRlBottomBar)
        // The first map goes in without a back stack entry, and fragmentTag is left unchanged.
        openFragment(MapFragment(),"mapfragment")
        setupListeners()
    }

    private fun setupListeners() {
        findViewById<ImageView>(R.id.iv_list).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_alarms).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_geofence).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_settings).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_map).setOnClickListener(this)
        val mImgClose = findViewById<ImageView>(R.id.mImgClose)
        mImgClose?.setOnClickListener(this)
    }

    /**
     * Results go to permissionHelper, whose callback interface this activity implements with empty
     * bodies.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        permissionHelper?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }


    /**
     * The map always replaces the container with no back stack entry. Every other fragment is
     * pushed onto the back stack.
     */
    private fun openFragment(fragment: Fragment, tag: String) {
        if (fragment is MapFragment) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_container, fragment, tag)
                .commit()
        } else {
            supportFragmentManager.beginTransaction()
                .addToBackStack(null)
                .replace(R.id.fragment_container, fragment, tag)
                .commit()
        }
    }




    /**
     * Returns true when the tab should be (re)opened. If no fragment has this tag, or the tag is
     * not the last one recorded, it opens. Example: at start fragmentTag is "" and "mapfragment"
     * exists, so tapping the map returns true and creates a fresh map. Once fragmentTag is
     * "mapfragment", another tap returns !isVisible, which is false while the map is shown.
     */
    private fun checkFragmentInVisibility(tag: String): Boolean {
        val fragmentManager = supportFragmentManager
        Log.d("fragmentTag", fragmentTag)
        var fragment: Fragment? = fragmentManager.findFragmentByTag(tag)
        var response = true

        if (fragment != null) {
            if (fragmentTag != tag) {

                response = true
                Log.d("fragmentTag", "${response.toString()}")

            } else {
                Log.d("fragmentTagg", "${fragment.isVisible}")
                response = !fragment.isVisible
            }
        }

        return response
    }

    @SuppressLint("ResourceAsColor")
    override fun onClick(v: View?) {


        // Every branch has the same shape. It records the tag, hides bottom_sheetm, opens a new
        // fragment instance and highlights only its own icon. Clicks with any other id, including
        // mImgClose, match no branch.
        when (v?.id) {

            R.id.iv_list -> {
                 if(checkFragmentInVisibility("devicefragment")) {
                     fragmentTag = "devicefragment"
                     deviceFragment = DeviceListFragment()
                     val bottomSheetLayout = findViewById<LinearLayout>(R.id.bottom_sheetm)
                    bottomSheetLayout?.visibility = View.GONE
                    openFragment(deviceFragment!!,"devicefragment")
                    enheter!!.setColorFilter(originalColor)
                    larm!!.clearColorFilter()
                    // The geofence icon always gets its inactive drawable back here, because
                    // setting color filters on the other icons does not change it.
                    geofen!!.setImageResource(R.drawable.nav_location)
                    kontrollp!!.clearColorFilter()
                }
            }

            R.id.iv_alarms -> {
                if(checkFragmentInVisibility("alarmfragment")) {
                    fragmentTag = "alarmfragment"
                    val bottomSheetLayout = findViewById<LinearLayout>(R.id.bottom_sheetm)
                    bottomSheetLayout?.visibility = View.GONE
                    openFragment(AlarmsFragment(),"alarmfragment")
                    enheter!!.clearColorFilter()
                    larm!!.setColorFilter(originalColor)
                    geofen!!.setImageResource(R.drawable.nav_location)
                    kontrollp!!.clearColorFilter()
                }
            }

            R.id.iv_map -> {
                if(checkFragmentInVisibility("mapfragment")) {
                    fragmentTag = "mapfragment"
                    mapFragment = MapFragment()
                    val  bottomSheetLayout = findViewById<LinearLayout>(R.id.bottom_sheetm)
                    // bottom_sheetm is visible only while the map tab is selected.
                    bottomSheetLayout?.visibility = View.VISIBLE
                    openFragment(mapFragment!!,"mapfragment")
                    enheter!!.clearColorFilter()
                    larm!!.clearColorFilter()
                    geofen!!.setImageResource(R.drawable.nav_location)
                    kontrollp!!.clearColorFilter()

                }
            }

            R.id.iv_geofence -> {
                if(checkFragmentInVisibility("geofragment")) {
                    fragmentTag = "geofragment"
                    geofenceFragment = GeofencesFragment()
                    val bottomSheetLayout = findViewById<LinearLayout>(R.id.bottom_sheetm)
                    bottomSheetLayout?.visibility = View.GONE
                    openFragment(geofenceFragment!!,"geofragment")
                    enheter!!.clearColorFilter()
                    larm!!.clearColorFilter()
                    // For this tab the geofence icon uses an active drawable instead of a tint.
                    geofen!!.setImageResource(R.drawable.nav_location_active)
                    kontrollp!!.clearColorFilter()
                }
            }

            R.id.iv_settings -> {
                if(checkFragmentInVisibility("settingfragment")) {
                    fragmentTag = "settingfragment"
                    val bottomSheetLayout = findViewById<LinearLayout>(R.id.bottom_sheetm)
                    bottomSheetLayout?.visibility = View.GONE
                    openFragment(SettingsFragment(), "settingfragment")
                    enheter!!.clearColorFilter()
                    larm!!.clearColorFilter()
                    geofen!!.setImageResource(R.drawable.nav_location)
                    kontrollp!!.setColorFilter(originalColor)
                }
            }
        }
    }

    /**
     * super is never called, so a back press never pops the fragment back stack filled by
     * openFragment. A press only arms the exit flag or finishes the activity.
     */
    override fun onBackPressed() {
        if (mExit) {
            finish()
        } else {
            pressAgain()
        }
    }

    private fun pressAgain() {
        mExit = true
        Toast.makeText(this, "Press again to Exit", Toast.LENGTH_SHORT).show();
        // The no-argument Handler binds to the calling thread's looper, which is the main thread
        // here, so the reset runs on the UI thread.
        Handler().postDelayed(({
            mExit = false
        }), 2000)
    }

    override fun onPermissionsGranted() {
    }

    override fun onPermissionsDenied() {
    }


    private fun setUserLanguage() {
        // Both DEVICE_LANGUAGE and ACCESS_TOKEN must already be stored.
        val language = SendLanuage(SharedPrefs.getString("DEVICE_LANGUAGE"))
        // The last argument resolves to the callback property setUserLanguage, which shares its
        // name with this function.
        LoginSignUpWebServices.setLanguage(
            this,
            SharedPrefs.getString("ACCESS_TOKEN"), language, setUserLanguage
        )
    }

    /**
     * Only success has an effect. After a failure or error isLanguageSet stays false, so the token
     * listener never uploads.
     */
    val setUserLanguage = object : ResponseCallback {
        override fun onFailure(throwable: Throwable) {
        }

        override fun onError(error: String) {
        }

        override fun onSuccess(response: Any) {
            isLanguageSet = true
            fcmPushTokenApi()
        }
    }

    fun getFirebaseToken(activity: Context){
        // Firebase is initialised before the instance is requested. If the task fails, the
        // listener returns and firebaseToken stays null.
        FirebaseApp.initializeApp(activity)
        val mFirebaseInstanceId = FirebaseInstanceId.getInstance()
        mFirebaseInstanceId.instanceId
            .addOnCompleteListener{ task ->
                if (!task.isSuccessful) {
                    return@addOnCompleteListener
                }
                // Asserts that a successful task has a non-null result. If the language request
                // already succeeded, the upload happens here.
                firebaseToken = task.result!!.token
                if (isLanguageSet) fcmPushTokenApi()
            }
    }

    /**
     * Errors and failures dismiss ProgressDialog; success does nothing.
     */
    val fcmCallback = object : ResponseCallback {
        override fun onError(error: String) {
            ProgressDialog.hideDialog()
        }

        override fun onSuccess(response: Any) {
        }

        override fun onFailure(throwable: Throwable) {
            ProgressDialog.hideDialog()
        }
    }

    /**
     * The token is sent with the stored ACCESS_TOKEN. A null token makes this a no-op with no
     * retry, so the upload relies on a later call from one of the two callbacks.
     */
    private fun fcmPushTokenApi() {
        if (firebaseToken != null) {
     val sendTokenREquest = SendTokenREquest(firebaseToken!!)
     LoginSignUpWebServices.setFcmToken(
         this,
         SharedPrefs.getString("ACCESS_TOKEN"), sendTokenREquest,
         fcmCallback
     )
    }
    }
}
