/*
 * Holds two integers, readerId and enrollType, as an immutable value.
 */
package cz.solledor.mobile.sysdo.fragment

data class EnrolledData(
    val readerId: Int,
    val enrollType: Int
)
