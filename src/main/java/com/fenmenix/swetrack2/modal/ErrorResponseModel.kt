/*
 * Gson reads an 802 error body into this; only message is kept.
 */
package com.fenmenix.swetrack2.modal

data class ErrorResponseModel(val message: String)
