/*
 * Declares the tracker service's HTTP endpoints, which Retrofit implements in RetroClient. Every
 * method returns an unexecuted Call<ResponseBody>, so nothing is sent until a webservices object
 * enqueues it through deliver, which also decides how the raw body is read. Request bodies become
 * JSON through the Gson converter, so each request model's property names are the JSON keys and,
 * with Gson's defaults, null properties are left out. Paths have no leading slash, so they are
 * resolved under the base URL's path.
 */
package com.fenmenix.swetrack2.controller.retrofit

import com.fenmenix.swetrack2.modal.requestmodel.DeviceIdRequestModel
import com.fenmenix.swetrack2.modal.requestmodel.EditDeviceRequestModel
import com.fenmenix.swetrack2.modal.requestmodel.FetchHistoryData
import com.fenmenix.swetrack2.modal.requestmodel.ForgotPasswordRequestModel
import com.fenmenix.swetrack2.modal.requestmodel.GeofenceRequestModel
import com.fenmenix.swetrack2.modal.requestmodel.PowerSwitchMode
import com.fenmenix.swetrack2.modal.requestmodel.SendLanuage
import com.fenmenix.swetrack2.modal.requestmodel.SendTokenREquest
import com.fenmenix.swetrack2.modal.requestmodel.UserLoginRequestModel
import com.fenmenix.swetrack2.modal.responsemodel.FilterAlarmRequestModel
import com.fenmenix.swetrack2.modal.responsemodel.NotificationRequestModel
import com.fenmenix.swetrack2.modal.responsemodel.RemoveEventRequestModel
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST

/** The tracker service's endpoints; every call but the three start-up ones carries the access token. */
interface ApiService {
    /**
     * Login and sign up send the same email and password body; only the path differs.
     */
    @POST("api/login")
    fun userLogin(@Body data: UserLoginRequestModel): Call<ResponseBody>

    @POST("api/signup")
    fun signUp(@Body data: UserLoginRequestModel): Call<ResponseBody>

    @POST("api/forgotpassword")
    fun forgotPassword(@Body data: ForgotPasswordRequestModel): Call<ResponseBody>

    /**
     * The token goes into the Authorization header exactly as the caller passes it; nothing is
     * prefixed here.
     */
    @POST("api/user/language")
    fun setLanguage(@Header("Authorization") token: String, @Body data: SendLanuage): Call<ResponseBody>

    @POST("api/user/fcmtoken")
    fun setFcmToken(@Header("Authorization") token: String, @Body data: SendTokenREquest): Call<ResponseBody>

    /**
     * Sends no body, only the token header.
     */
    @POST("api/user/remove")
    fun removeAccount(@Header("Authorization") token: String): Call<ResponseBody>

    @GET("api/user/settings")
    fun accountSetting(@Header("Authorization") token: String): Call<ResponseBody>

    @POST("api/user/notifications")
    fun updateNotification(@Header("Authorization") token: String, @Body data: NotificationRequestModel): Call<ResponseBody>

    @GET("api/user/loginhistory")
    fun loginHistory(@Header("Authorization") token: String): Call<ResponseBody>

    @GET("api/user/subscriptions")
    fun subscriptions(@Header("Authorization") token: String): Call<ResponseBody>

    @GET("api/devices")
    fun getDevices(@Header("Authorization") token: String): Call<ResponseBody>

    /**
     * current and extended take the same one-field body naming a device by its Int id.
     */
    @POST("api/devices/current")
    fun getDeviceData(@Header("Authorization") token: String, @Body data: DeviceIdRequestModel): Call<ResponseBody>

    @POST("api/devices/extended")
    fun getExtendedInfo(@Header("Authorization") token: String, @Body data: DeviceIdRequestModel): Call<ResponseBody>

    /**
     * Power switch and power saving share PowerSwitchMode, so one request can name several device
     * ids; the mode string selects the action.
     */
    @POST("api/devices/powerswitch")
    fun powerCutExternal(@Header("Authorization") token: String, @Body data: PowerSwitchMode): Call<ResponseBody>

    @POST("api/devices/powersaving")
    fun powerSavingMode(@Header("Authorization") token: String, @Body data: PowerSwitchMode): Call<ResponseBody>

    @POST("api/devices/edit")
    fun editDevice(@Header("Authorization") token: String, @Body data: EditDeviceRequestModel): Call<ResponseBody>

    /**
     * History and its export share one body; DeviceWebServices hands the export's ResponseBody to
     * the caller unread.
     */
    @POST("api/devices/history")
    fun fetchHistory(@Header("Authorization") token: String, @Body data: FetchHistoryData): Call<ResponseBody>

    @POST("api/devices/history/export")
    fun exportHistory(@Header("Authorization") token: String, @Body data: FetchHistoryData): Call<ResponseBody>

    @GET("api/alarms")
    fun alarmEvent(@Header("Authorization") token: String): Call<ResponseBody>

    @POST("api/alarms/remove")
    fun removeEvents(@Header("Authorization") token: String, @Body data: RemoveEventRequestModel): Call<ResponseBody>

    @POST("api/alarms/filter")
    fun filterAlarmEvents(@Header("Authorization") token: String, @Body data: FilterAlarmRequestModel): Call<ResponseBody>

    @GET("api/geofences")
    fun getGeofences(@Header("Authorization") token: String): Call<ResponseBody>

    /**
     * Rename and remove share GeofenceRequestModel; a body built without a name carries only the
     * id, as Gson skips the null name.
     */
    @POST("api/geofences/rename")
    fun renameGeofence(@Header("Authorization") token: String, @Body data: GeofenceRequestModel): Call<ResponseBody>

    @POST("api/geofences/remove")
    fun removeGeofence(@Header("Authorization") token: String, @Body data: GeofenceRequestModel): Call<ResponseBody>
}
