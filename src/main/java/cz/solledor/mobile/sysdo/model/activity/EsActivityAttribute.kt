/*
 * Describes one activity attribute: its system id, title, position, numeric type code, required
 * value, a list of enum values and a multi-line flag.
 */
package cz.solledor.mobile.sysdo.model.activity

class EsActivityAttribute {
    var systemId = 0
    var title: String? = null
    var position = 0
    var type = 0
    var required = 0

    var enum = ArrayList<EsActivityEnumValue>()

    var isMultiLine = false

    /**
     * Only attributes of type TYPE_TIME_LENGTH_FSM are reported as not editable; every other code,
     * including TYPE_TIME_LENGTH_FSM_ACCESS_TEMPLATE, counts as editable.
     */
    val isEditable: Boolean
        get() = type != TYPE_TIME_LENGTH_FSM

    override fun toString(): String {
        return "EsActivityAttribute(systemId=$systemId, title=$title, position=$position, type=$type, required=$required, enum=$enum, isMultiLine=$isMultiLine)"
    }

    companion object {
        /**
         * Type codes below are compared against the type field.
         */
        const val TYPE_INT = 1
        const val TYPE_STRING = 2
        const val TYPE_TIME_LENGTH = 3
        const val TYPE_BOOL = 4
        const val TYPE_DATE_TIME = 5
        const val TYPE_HTML = 6
        const val TYPE_ENUM = 7
        const val TYPE_EXTERNAL_SYSTEM = 8
        const val TYPE_TIME_LENGTH_FSM = 9
        const val TYPE_TIME_LENGTH_ACCESS_TEMPLATE = 10
        const val TYPE_TIME_LENGTH_FSM_ACCESS_TEMPLATE = 11

        const val KEY_IS_MULTI_TEXT = 1
    }
}
