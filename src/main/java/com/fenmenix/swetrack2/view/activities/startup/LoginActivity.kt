/*
 * Drives email-and-password login and the requests that follow it. A login click runs
 * validateFields, then loginApi. The responseCallback saves the access token and calls
 * fcmPushTokenApi. That either uploads the Firebase token through fcmCallback or goes straight to
 * setUserLanguage, whose callback opens MainActivity2. The steps are linked through SharedPrefs,
 * since each later request reads the ACCESS_TOKEN written by the first. firebaseToken is filled
 * asynchronously in onCreate, so it is only sent if that fetch finished before login succeeded.
 * The progress dialog shown in loginApi is hidden by whichever callback ends the chain.
 */
package com.fenmenix.swetrack2.view.activities.startup

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.FirebaseApp
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.InstanceIdResult
import com.fenmenix.swetrack2.R
import com.fenmenix.swetrack2.controller.webservices.LoginSignUpWebServices
import com.fenmenix.swetrack2.controller.webservices.ResponseCallback
import com.fenmenix.swetrack2.modal.requestmodel.SendLanuage
import com.fenmenix.swetrack2.modal.requestmodel.SendTokenREquest
import com.fenmenix.swetrack2.modal.requestmodel.UserLoginRequestModel
import com.fenmenix.swetrack2.modal.responsemodel.UserResponseModel
import com.fenmenix.swetrack2.utils.CommonMethods
import com.fenmenix.swetrack2.utils.LocaliseStrings
import com.fenmenix.swetrack2.utils.SharedPrefs
import com.fenmenix.swetrack2.view.activities.MainActivity2
import com.fenmenix.swetrack2.view.dialogs.ErrorMessageDialog
import com.fenmenix.swetrack2.view.dialogs.ProgressDialog
import kotlinx.android.synthetic.main.activity_login.*

/**
 * This Class is used for performing login operation by email and password.
 */
class LoginActivity : BaseActivity(), View.OnClickListener {

    // Written by the instance-id listener started in onCreate; it is null until that fetch
    // succeeds and stays null if the fetch fails.
    private var firebaseToken: String? =null
    // Read from the starting intent's "key" extra; the value "success" makes onCreate show the
    // success message dialog.
    var messageKey:String?= null
    // First step of the login chain. The response is cast straight to UserResponseModel, so a
    // response of any other type throws. Both map-type preferences are reset to 1 on every
    // successful login before the token step starts.
    val responseCallback: ResponseCallback = object : ResponseCallback {
        override fun onSuccess(response: Any) {
            val userModal: UserResponseModel = response as UserResponseModel
            SharedPrefs.save("MAP_TYPE", 1);
            SharedPrefs.save("MAP_TYPE_REGULAR", 1);
            SharedPrefs.save("ACCESS_TOKEN", userModal.accessToken)
             fcmPushTokenApi()
        }

        override fun onFailure(throwable: Throwable) {
            ProgressDialog.hideDialog()
        }

        // The server message is lower-cased before being passed to LocaliseStrings, so messages
        // that differ only in letter case resolve to the same localised text.
        override fun onError(error: String) {
            ProgressDialog.hideDialog()
            ErrorMessageDialog.showDialog(this@LoginActivity, this@LoginActivity.LocaliseStrings(error.toLowerCase()))
        }
    }

    // Final step of the chain. Success and server error both mark the user as logged in, open
    // MainActivity2 and finish this screen, so a failed language update does not block login. Only
    // onFailure leaves the user on this screen, with the dialog hidden.
    val setUserLanguage: ResponseCallback = object : ResponseCallback {
        override fun onSuccess(response: Any) {
            ProgressDialog.hideDialog()
            SharedPrefs.save("IS_USER_LOGIN", true)
            startActivity(Intent(this@LoginActivity, MainActivity2::class.java))
            finish()
        }

        override fun onFailure(throwable: Throwable) {
            ProgressDialog.hideDialog()
        }

        override fun onError(error: String) {
            ProgressDialog.hideDialog()
            SharedPrefs.save("IS_USER_LOGIN", true)
            startActivity(Intent(this@LoginActivity, MainActivity2::class.java))
            finish()
        }
    }

    // Callback for the token upload. Only on success is the token saved as FIREBASE_TOKEN. On
    // error the chain still continues to setUserLanguage, with the dialog already hidden.
    // onFailure ends the chain without logging in.
    val fcmCallback: ResponseCallback  = object : ResponseCallback {
        override fun onSuccess(response: Any) {
            SharedPrefs.save("FIREBASE_TOKEN", firebaseToken)
            setUserLanguage()
        }

        override fun onFailure(throwable: Throwable) {
            ProgressDialog.hideDialog()
        }

        override fun onError(error: String) {
            ProgressDialog.hideDialog()
            setUserLanguage()
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        // requestWindowFeature has to be called before content is set, so it runs ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.activity_login)
        // Runs after setContentView because it writes into the layout's EditText views.
        checkSavedInstance(savedInstanceState)
        messageKey = intent.getStringExtra("key")

        if(messageKey=="success")
        {
            ErrorMessageDialog.showDialog(this, getString(R.string.success))
        }
        else if(messageKey=="lol")
        {
        }

        FirebaseApp.initializeApp(this);

        // Starts the asynchronous instance-id fetch; a failed task returns early and leaves
        // firebaseToken unchanged.
        FirebaseInstanceId.getInstance().instanceId
            .addOnCompleteListener(object : OnCompleteListener<InstanceIdResult> {
                override fun onComplete(task: Task<InstanceIdResult>) {
                    if (!task.isSuccessful) {
                        return
                    }
                    firebaseToken = task.result!!.token
                }
            })

        //View Click Listeners.
         setClick()
    }

    fun setClick() {
        mTvForgotPassword.setOnClickListener(this)
        mTvDonAccount.setOnClickListener(this)
        mBtnLogin.setOnClickListener(this)
    }

    // These keys must match the ones read in checkSavedInstance, which puts both values back when
    // the activity is recreated.
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString("USER_EMAIL", mEdtEmail.text.toString())
        outState.putString("USER_PASSWORD", mEdtPassword.text.toString())
        super.onSaveInstanceState(outState)
    }

    fun checkSavedInstance(savedInstanceState: Bundle?) {
        if (savedInstanceState != null) {
            mEdtEmail.setText(savedInstanceState.getString("USER_EMAIL"))
            mEdtPassword.setText(savedInstanceState.getString("USER_PASSWORD"))
        }
    }

    /**
     * On Click Listener
     * @override
     * @param{view view} for click event binding
     */

    override fun onClick(v: View?) {

        when (v?.id) {

            // Started without finish(), so Back returns to this screen; the extra call_from is set
            // to "from_login".
            R.id.mTvForgotPassword  -> {
                val mIntentLogin = Intent(this@LoginActivity, ForgotPasswordActivity::class.java)
                mIntentLogin.putExtra("call_from", "from_login")
                startActivity(mIntentLogin)
            }

            // finish() removes this screen from the back stack once sign-up opens.
            R.id.mTvDonAccount -> {
                startActivity(Intent(this@LoginActivity,SignUpActivityNew::class.java))
                finish()
            }

            R.id.mBtnLogin      ->{
                if (validateFields()) {
                    loginApi()
                }
            }

        }
    }

    /**
     * // Validate the Whole Field before API Request
     */
    fun validateFields(): Boolean {
        // Checks run in order and stop at the first failure: empty email, malformed email, then
        // empty password. Each failure hides the keyboard before showing its message. Values are
        // trimmed first, so a password made only of spaces counts as empty.
        if (mEdtEmail.getText().toString().trim().isEmpty()) {
            HideKeyboard(this@LoginActivity)
            ErrorMessageDialog.showDialog(
                this@LoginActivity, getString(R.string.please_enter_email)
            )
            return false
        } else if (!CommonMethods().isValidEmail(mEdtEmail.text.toString().trim())) {
            HideKeyboard(this@LoginActivity)
            ErrorMessageDialog.showDialog(
                this@LoginActivity, getString(R.string.please_enter_valid_email)
            )
            return false
        } else if (mEdtPassword.text.toString().trim().isEmpty()) {
            HideKeyboard(this@LoginActivity)
            ErrorMessageDialog.showDialog(
                this@LoginActivity, getString(R.string.please_enter_password)
            )
            return false
        }
        return true
    }

    /**
     * Login Request
     */
    private fun loginApi() {
        ProgressDialog.showDialog(this@LoginActivity)
        val params = UserLoginRequestModel(
            mEdtEmail.text.toString().trim(), mEdtPassword.text.toString().trim()
        )
        LoginSignUpWebServices.userlogin(this, params, responseCallback)
    }

    private fun fcmPushTokenApi()
    {
        // While firebaseToken is still null, nothing is sent and the language request ends the login.
        if(firebaseToken==null){
            setUserLanguage()
        } else {
            val mSendTokenREquest = SendTokenREquest(firebaseToken!!)
           // responseCallback.onSuccess saves ACCESS_TOKEN before calling this method.
           val token = SharedPrefs.getString("ACCESS_TOKEN")
            LoginSignUpWebServices.setFcmToken(this,token, mSendTokenREquest, fcmCallback)
        } }

    fun getFirebaseToken( activity:Context): String {
        FirebaseApp.initializeApp(activity);
        FirebaseInstanceId.getInstance().instanceId
            .addOnCompleteListener(object : OnCompleteListener<InstanceIdResult> {
                override fun onComplete(task: Task<InstanceIdResult>) {
                    if (!task.isSuccessful) {
                        return
                    }
                    firebaseToken = task.result!!.token
                }
            })

        return firebaseToken!!
    }

    // Called from fcmPushTokenApi or fcmCallback. Both values come from SharedPrefs, not from the
    // login response, so ACCESS_TOKEN must already be saved.
    private fun setUserLanguage( ) {
        // MyApplication saves DEVICE_LANGUAGE at start.
        val mSendLanuageObj = SendLanuage(SharedPrefs.getString("DEVICE_LANGUAGE"))
        val accessToken = SharedPrefs.getString("ACCESS_TOKEN")
        LoginSignUpWebServices.setLanguage(
             this, accessToken,  mSendLanuageObj, setUserLanguage
        )
    }
}
