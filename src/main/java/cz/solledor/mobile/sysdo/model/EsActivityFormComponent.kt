/*
 * Describes one field of an activity form, where type takes one of the TYPE_ constants below.
 */
package cz.solledor.mobile.sysdo.model

class EsActivityFormComponent {
    var systemId : Int = 0
    var title : String? = null
    var position : Int = 0
    var type : Int = 0

    companion object {
        val TYPE_INT = 1
        val TYPE_STRING = 2
        val TYPE_TIME = 3
        val TYPE_BOOL = 4
    }
}
