/*
 * Body of the fcmtoken endpoint, one token string.
 */
package com.fenmenix.swetrack2.modal.requestmodel

data class SendTokenREquest(val token: String)
