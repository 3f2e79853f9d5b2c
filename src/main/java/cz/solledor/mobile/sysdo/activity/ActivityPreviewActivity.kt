/*
 * Opens a toolbar screen for a point in time stored under a private key. onCreate registers with
 * ESApp, inflates the layout and installs the toolbar; it does not read the time itself.
 */
package cz.solledor.mobile.sysdo.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import cz.solledor.mobile.sysdo.R
import cz.solledor.mobile.sysdo.app.ESApp

class ActivityPreviewActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ESApp.setActivity(this)
        setContentView(R.layout.activity_preview_activity)
        val toolbar = findViewById<Toolbar>(R.id.tool_bar)
        toolbar.setNavigationIcon(R.drawable.logo)
        setSupportActionBar(toolbar)
    }

    companion object {
        /**
         * Private, unlike the public date_bundle keys of the other screens, so only this class can
         * name it.
         */
        private const val BUNDLE_DATE = "date_bundle"

        @JvmStatic
        fun newIntent(context: Context, time: Long): Intent {
            val intent = Intent(context, ActivityPreviewActivity::class.java)
            intent.putExtra(BUNDLE_DATE, time)
            return intent
        }
    }

}
