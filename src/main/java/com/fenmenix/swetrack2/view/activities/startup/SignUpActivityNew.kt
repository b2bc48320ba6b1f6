/*
 * Sign-up form with email and password: send posts both through LoginSignUpWebServices.signUp; on
 * success LoginActivity is started with the extra key set to "success", and errors and failures go
 * through FormCallback.
 */
package com.fenmenix.swetrack2.view.activities.startup

import android.content.Intent
import com.fenmenix.swetrack2.R
import com.fenmenix.swetrack2.controller.webservices.LoginSignUpWebServices
import com.fenmenix.swetrack2.controller.webservices.ResponseCallback
import com.fenmenix.swetrack2.modal.requestmodel.UserLoginRequestModel
import com.fenmenix.swetrack2.view.dialogs.ProgressDialog

/** Creates an account, then returns to LoginActivity, which shows the success text. */
class SignUpActivityNew : EmailFormActivity(true, R.string.label_sign_up) {

    val signUpCallback: ResponseCallback = object : FormCallback() {
        override fun onSuccess(response: Any) {
            ProgressDialog.hideDialog()
            startActivity(Intent(this@SignUpActivityNew, LoginActivity::class.java).putExtra("key", "success"))
            // Finishing removes the form from the back stack, so Back does not return to it.
            finish()
        }
    }

    override fun send(email: String, password: String) {
        LoginSignUpWebServices.signUp(this, UserLoginRequestModel(email, password), signUpCallback)
    }
}
