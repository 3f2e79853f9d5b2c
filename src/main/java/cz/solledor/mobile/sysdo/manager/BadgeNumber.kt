/*
 * Counts pending work in the default Realm: activity records still in the new state plus events
 * not yet sent, summed into one Int.
 */
package cz.solledor.mobile.sysdo.manager

import cz.solledor.mobile.sysdo.model.ESActivityData
import cz.solledor.mobile.sysdo.model.ESEvent

import io.realm.Realm

import kotlin.jvm.JvmStatic

object BadgeNumber {

    @JvmStatic
    fun getCount(): Int {
        val realm = Realm.getDefaultInstance()
        val count = realm.where(ESActivityData::class.java).equalTo("state", ESActivityData.STATE_NEW).count() +
                realm.where(ESEvent::class.java).equalTo("status", ESEvent.STATUS_NOT_SENT).count()
        return count.toInt()
    }
}
