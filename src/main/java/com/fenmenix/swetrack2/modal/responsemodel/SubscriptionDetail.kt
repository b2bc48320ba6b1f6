/*
 * A device's subscription: expiry text, optional payment method, active flag.
 */
package com.fenmenix.swetrack2.modal.responsemodel

data class SubscriptionDetail(
    val devicename: String,
    val renewal_expiry_date: String,
    val paymentmethod: String?,
    val active: Boolean
)
