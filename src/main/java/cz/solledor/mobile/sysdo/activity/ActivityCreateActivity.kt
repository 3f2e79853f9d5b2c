/*
 * Opens a toolbar screen whose intent comes from one of three factories. newEditIntent passes
 * ESActivityData under attribute_data with a day. The first newIntent passes an ESActivity with a
 * time. The second newIntent passes an ESActivity, the start of its event's day, and the ESEvent
 * itself. Every factory sets BUNDLE_DATE, so a reader can tell the cases apart only by which of
 * BUNDLE_ATTRIBUTE_DATA, BUNDLE_ACTIVITY and BUNDLE_EVENT are present. onCreate sets up only
 * ESApp, the layout and the toolbar.
 */
package cz.solledor.mobile.sysdo.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import cz.solledor.mobile.sysdo.R
import cz.solledor.mobile.sysdo.app.ESApp
import cz.solledor.mobile.sysdo.model.ESActivity
import cz.solledor.mobile.sysdo.model.ESActivityData
import cz.solledor.mobile.sysdo.model.ESEvent
import cz.solledor.mobile.sysdo.util.EsDateUtil

class ActivityCreateActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ESApp.setActivity(this)
        setContentView(R.layout.activity_create_activity)
        val toolbar = findViewById<Toolbar>(R.id.tool_bar)
        toolbar.setNavigationIcon(R.drawable.logo)
        setSupportActionBar(toolbar)
    }

    companion object {
        const val BUNDLE_ACTIVITY = "activity_data"
        /**
         * The same string as BUNDLE_DATE in ActivityChooseActivity, so a time read there can be
         * passed on under one key.
         */
        const val BUNDLE_DATE = "date_bundle"
        const val BUNDLE_EVENT = "event_activity"
        const val BUNDLE_ATTRIBUTE_DATA = "attribute_data"

        @JvmStatic
        fun newEditIntent(context: Activity, attributeData: ESActivityData, startDay: Long): Intent {
            val intent = Intent(context, ActivityCreateActivity::class.java)
            intent.putExtra(BUNDLE_ATTRIBUTE_DATA, attributeData)
            // startDay is stored as given; only the event factory rounds a time to the start of
            // its day.
            intent.putExtra(BUNDLE_DATE, startDay)
            return intent
        }

        @JvmStatic
        fun newIntent(context: Activity, activity: ESActivity, time: Long): Intent {
            val intent = Intent(context, ActivityCreateActivity::class.java)
            intent.putExtra(BUNDLE_ACTIVITY, activity)
            // time is stored unchanged, not rounded to a day.
            intent.putExtra(BUNDLE_DATE, time)
            return intent
        }

        /**
         * Create intent from event
         */
        @JvmStatic
        fun newIntent(context: Activity, activity: ESActivity, event: ESEvent): Intent {
            val intent = Intent(context, ActivityCreateActivity::class.java)
            intent.putExtra(BUNDLE_ACTIVITY, activity)
            // ESEvent.time is in seconds; the date is the start of the event's day in
            // milliseconds, as from the other two factories.
            intent.putExtra(BUNDLE_DATE, EsDateUtil.getStartDay(event.time * 1000))
            // The receiver gets the whole event as well as the day derived from it.
            intent.putExtra(BUNDLE_EVENT, event)
            return intent
        }
    }
}
