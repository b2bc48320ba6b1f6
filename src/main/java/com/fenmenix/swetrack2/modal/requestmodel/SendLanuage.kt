/*
 * Body of the language endpoint, one language string.
 */
package com.fenmenix.swetrack2.modal.requestmodel

data class SendLanuage(val language: String)
