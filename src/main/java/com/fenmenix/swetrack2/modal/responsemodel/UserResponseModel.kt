/*
 * Login answer read by userlogin; accessToken is null when absent.
 */
package com.fenmenix.swetrack2.modal.responsemodel

data class UserResponseModel(val accessToken: String?)
