/*
 * Account details: name, email, language and permission, all non-null strings.
 */
package com.fenmenix.swetrack2.modal.responsemodel

data class AccountData(val name: String, val email: String, val language: String, val permission: String)
