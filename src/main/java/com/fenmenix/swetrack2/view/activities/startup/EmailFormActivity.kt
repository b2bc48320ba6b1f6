/*
 * Shared form with an email and an optional password field. onCreate binds the common layout,
 * hides the password when withPassword is false and labels the button with buttonText. A tap runs
 * validateFields, and only when it passes shows the progress dialog and calls send with both
 * trimmed values. FormCallback closes that dialog on error or failure and leaves onSuccess, which
 * must close it too, to the subclass.
 */
package com.fenmenix.swetrack2.view.activities.startup

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import com.fenmenix.swetrack2.R
import com.fenmenix.swetrack2.controller.webservices.ResponseCallback
import com.fenmenix.swetrack2.utils.CommonMethods
import com.fenmenix.swetrack2.utils.LocaliseStrings
import com.fenmenix.swetrack2.view.dialogs.ErrorMessageDialog
import com.fenmenix.swetrack2.view.dialogs.ProgressDialog

/**
 * The email (and password) form of sign up and forgot password, checked as
 * LoginActivity.validateFields checks; [send] runs once the fields pass.
 */
abstract class EmailFormActivity(private val withPassword: Boolean, private val buttonText: Int) : BaseActivity() {

    lateinit var mEdtEmail: EditText
    lateinit var mEdtPassword: EditText

    abstract fun send(email: String, password: String)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_email_form)
        mEdtEmail = findViewById(R.id.mEdtEmail)
        mEdtPassword = findViewById(R.id.mEdtPassword)
        if (!withPassword) mEdtPassword.visibility = View.GONE
        val mBtnSend = findViewById<Button>(R.id.mBtnSend)
        mBtnSend.setText(buttonText)
        mBtnSend.setOnClickListener {
            if (validateFields()) {
                ProgressDialog.showDialog(this)
                send(mEdtEmail.text.toString().trim(), mEdtPassword.text.toString().trim())
            }
        }
    }

    fun validateFields(): Boolean {
        val email = mEdtEmail.text.toString().trim()
        // The first failing check picks the message: "abc" is not empty but fails the email
        // pattern, giving please_enter_valid_email; the password is looked at only with
        // withPassword.
        val message = when {
            email.isEmpty() -> R.string.please_enter_email
            !CommonMethods().isValidEmail(email) -> R.string.please_enter_valid_email
            withPassword && mEdtPassword.text.toString().trim().isEmpty() -> R.string.please_enter_password
            else -> return true
        }
        HideKeyboard(this)
        ErrorMessageDialog.showDialog(this, getString(message))
        return false
    }

    /** Shows the server's error localised; the screen gives onSuccess. */
    abstract inner class FormCallback : ResponseCallback {
        override fun onError(error: String) {
            ProgressDialog.hideDialog()
            ErrorMessageDialog.showDialog(this@EmailFormActivity, LocaliseStrings(error))
        }

        override fun onFailure(throwable: Throwable) {
            // A network failure only closes the dialog; no message is shown.
            ProgressDialog.hideDialog()
        }
    }
}
