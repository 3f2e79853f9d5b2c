/*
 * Holds vacation and sick-day figures as strings, plus a flag for whether sick days apply.
 */
package cz.solledor.mobile.sysdo.model

class ESVacationSummary {
    var vacationAvailable = ""
    var vacationPlaned = ""
    var haveSickDay = false
    var sickDayAvailable = ""
    var sickDayPlaned = ""
}
