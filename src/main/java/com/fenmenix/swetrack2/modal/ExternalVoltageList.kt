/*
 * A named option whose selection may be true, false or unset.
 */
package com.fenmenix.swetrack2.modal

data class ExternalVoltageList(val name: String, var isSelected: Boolean?)
