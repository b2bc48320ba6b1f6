package com.fenmenix.swetrack2.modal.requestmodel

/** Body of log in and of sign up. */
data class UserLoginRequestModel(val email: String, val password: String)
