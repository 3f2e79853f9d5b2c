/*
 * Marks data that is not yet synchronized and gives each item an Int orderTime.
 */
package cz.solledor.mobile.sysdo.model

interface UnsynchronizedData {
    val orderTime: Int
}
