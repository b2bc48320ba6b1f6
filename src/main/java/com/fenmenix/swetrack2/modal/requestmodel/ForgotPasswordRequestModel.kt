/*
 * Reset request body: only the email, sent without an access token.
 */
package com.fenmenix.swetrack2.modal.requestmodel

data class ForgotPasswordRequestModel(val email: String)
