/*
 * Mutable pair of an integer system id and a nullable title.
 */
package cz.solledor.mobile.sysdo.model.activity

class EsActivityEnumValue {
    var systemId: Int = 0
    var title: String? = null
}
