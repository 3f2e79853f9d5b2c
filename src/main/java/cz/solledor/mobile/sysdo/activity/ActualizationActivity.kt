/*
 * Toolbar screen that registers with ESApp, inflates its layout and installs the tool_bar Toolbar
 * as its action bar with the logo icon; it has no intent factory and reads no extras.
 */
package cz.solledor.mobile.sysdo.activity

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import cz.solledor.mobile.sysdo.R
import cz.solledor.mobile.sysdo.app.ESApp

class ActualizationActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ESApp.setActivity(this)
        setContentView(R.layout.activity_actualization)
        val toolbar = this.findViewById<Toolbar>(R.id.tool_bar)
        toolbar.setNavigationIcon(R.drawable.logo)
        setSupportActionBar(toolbar)
    }
}
