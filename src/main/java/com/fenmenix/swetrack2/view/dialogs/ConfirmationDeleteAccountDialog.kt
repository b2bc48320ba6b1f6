/*
 * Shows a notice that cannot be cancelled saying the account was deleted; its OK button clears the
 * stored access token and starts the login and sign-up screen as a new task.
 */
package com.fenmenix.swetrack2.view.dialogs

import android.app.AlertDialog
import android.content.Intent
import androidx.fragment.app.FragmentActivity
import com.fenmenix.swetrack2.R
import com.fenmenix.swetrack2.utils.SharedPrefs
import com.fenmenix.swetrack2.view.activities.startup.LoginSignUpActivity

/** Says the account is removed; OK forgets the token and returns to the start screen. */
object ConfirmationDeleteAccountDialog {
    fun showDialog(activity: FragmentActivity) {
        AlertDialog.Builder(activity)
            .setMessage(R.string.account_deleted)
            .setCancelable(false)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                SharedPrefs.save("ACCESS_TOKEN", "")
                // NEW_TASK together with CLEAR_TASK drops the existing back stack, so Back cannot
                // return to screens of the deleted account.
                activity.startActivity(
                    Intent(activity, LoginSignUpActivity::class.java)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                )
            }
            .show()
    }
}
