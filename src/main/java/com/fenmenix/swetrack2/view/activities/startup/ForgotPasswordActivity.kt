/*
 * Reset form with the email field only: send posts it through
 * LoginSignUpWebServices.forgotPassword; on success the progress dialog closes, a toast confirms
 * the link and the screen finishes, while errors and failures go through FormCallback.
 */
package com.fenmenix.swetrack2.view.activities.startup

import android.widget.Toast
import com.fenmenix.swetrack2.R
import com.fenmenix.swetrack2.controller.webservices.LoginSignUpWebServices
import com.fenmenix.swetrack2.controller.webservices.ResponseCallback
import com.fenmenix.swetrack2.modal.requestmodel.ForgotPasswordRequestModel
import com.fenmenix.swetrack2.view.dialogs.ProgressDialog

/** Asks the server for a reset link; LoginActivity stays underneath, so finishing returns to it. */
class ForgotPasswordActivity : EmailFormActivity(false, R.string.label_confirm) {

    val forgotPasswordCallback: ResponseCallback = object : FormCallback() {
        override fun onSuccess(response: Any) {
            ProgressDialog.hideDialog()
            Toast.makeText(this@ForgotPasswordActivity, R.string.reset_link_sent, Toast.LENGTH_LONG).show()
            finish()
        }
    }

    override fun send(email: String, password: String) {
        // The password argument is not used.
        LoginSignUpWebServices.forgotPassword(this, ForgotPasswordRequestModel(email), forgotPasswordCallback)
    }
}
