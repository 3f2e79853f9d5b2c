/*
 * Opens a screen that shows its layout with a toolbar. The companion builds the intent that starts
 * it, carrying a list of access type attributes and an event as extras. onCreate hands this
 * instance to ESApp, inflates the layout, and installs the tool_bar Toolbar as the action bar with
 * the logo as its icon. onCreate itself does not read the extras.
 */
package cz.solledor.mobile.sysdo.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import cz.solledor.mobile.sysdo.R
import cz.solledor.mobile.sysdo.app.ESApp
import cz.solledor.mobile.sysdo.model.ESEvent
import cz.solledor.mobile.sysdo.model.EsAccessTypeAttribute

class AccessTypeAttributeActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ESApp.setActivity(this)
        setContentView(R.layout.activity_access_type_attribute)
        // The layout must contain a Toolbar with id tool_bar; without one, toolbar is null and the
        // next line throws.
        val toolbar = findViewById<Toolbar>(R.id.tool_bar)
        toolbar.setNavigationIcon(R.drawable.logo)
        // AppCompat throws here if the theme already gives the window its own action bar.
        setSupportActionBar(toolbar)
    }


    companion object {
        const val BUNDLE_EVENT = "event"
        /**
         * Whoever reads the list back must use this same key.
         */
        const val BUNDLE_JSON_ATTRIBUTES = "json_attributes_bundle"

        /**
         * Create intent
         *
         * @param context       context to create intent with
         * @param accessTypeAttributes access type attributes
         * @param event         event
         * @return intent - initialized with extras
         */
        @JvmStatic
        fun newIntent(
            context: Context,
            accessTypeAttributes: ArrayList<EsAccessTypeAttribute>,
            event: ESEvent
        ): Intent {
            val intent = Intent(context, AccessTypeAttributeActivity::class.java)
            // Compiling this call requires EsAccessTypeAttribute to be Parcelable, so the list is
            // parcelled into the intent.
            intent.putParcelableArrayListExtra(BUNDLE_JSON_ATTRIBUTES, accessTypeAttributes)
            intent.putExtra(BUNDLE_EVENT, event)
            return intent
        }
    }
}
