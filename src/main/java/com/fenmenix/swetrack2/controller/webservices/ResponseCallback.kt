/*
 * Gets exactly one of result, server error text or network failure per request.
 */
package com.fenmenix.swetrack2.controller.webservices

interface ResponseCallback {
    fun onSuccess(response: Any)
    fun onError(error: String)
    fun onFailure(throwable: Throwable)
}
