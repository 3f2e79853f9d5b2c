/*
 * Opens a toolbar screen for a point in time. newIntent stores that time under BUNDLE_DATE, while
 * onCreate only registers with ESApp, inflates the layout and installs the toolbar.
 */
package cz.solledor.mobile.sysdo.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import cz.solledor.mobile.sysdo.R
import cz.solledor.mobile.sysdo.app.ESApp

class ActivityChooseActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ESApp.setActivity(this)
        setContentView(R.layout.activity_choose_activity)
        val toolbar = findViewById<Toolbar>(R.id.tool_bar)
        toolbar.setNavigationIcon(R.drawable.logo)
        setSupportActionBar(toolbar)
    }

    companion object {
        /**
         * The same string as BUNDLE_DATE in ActivityCreateActivity and ActivityPreviewActivity.
         */
        const val BUNDLE_DATE = "date_bundle"

        @JvmStatic
        fun newIntent(context: Activity, time: Long): Intent {
            val intent = Intent(context, ActivityChooseActivity::class.java)
            // Stored as a Long, so the reader needs getLongExtra to get it back.
            intent.putExtra(BUNDLE_DATE, time)
            return intent
        }
    }

}
