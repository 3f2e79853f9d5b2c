/*
 * Base for activities with the app toolbar: every resume installs the toolbar, opens a Realm,
 * watches unsent events and new or rejected activity data, and recounts the badge whenever either
 * result set changes. Every pause removes those listeners and closes that Realm, so the open/close
 * pairs follow the activity lifecycle. The options menu reveals administration items from
 * configuration flags. Its items open MainActivity or AdministrationActivity with a fragment key,
 * or log out.
 */
package cz.solledor.mobile.sysdo.activity

import android.content.Intent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import cz.solledor.mobile.sysdo.R
import cz.solledor.mobile.sysdo.base.BaseAppCompatActivity
import cz.solledor.mobile.sysdo.manager.BadgeNumber
import cz.solledor.mobile.sysdo.model.ESActivityData
import cz.solledor.mobile.sysdo.model.ESEvent
import cz.solledor.mobile.sysdo.util.ESConfiguration
import cz.solledor.mobile.sysdo.util.ESLoginUtil

import io.realm.Realm
import io.realm.RealmResults
import io.realm.kotlin.where

/**
 * Handles all the tasks of Toolbar Activities in the App
 */
abstract class ToolbarActivity : BaseAppCompatActivity() {
    /**
     * Opened in setBadgeNumberListener on each resume and closed in onPause; the watched results
     * below belong to it.
     */
    private var realm: Realm? = null
    /**
     * Kept only so onPause can detach the listeners; empty until the first resume.
     */
    private var badgeResults: List<RealmResults<*>> = emptyList()

    /**
     * Runs on every resume, so the toolbar is re-attached, the badge recounted and change
     * listeners added again each time the activity returns to the foreground; onPause removes
     * them.
     */
    override fun onResume() {
        super.onResume()
        initToolbar()
    }

    override fun onPause() {
        super.onPause()
        // Listeners are removed before the Realm that owns these results is closed.
        badgeResults.forEach { it.removeAllChangeListeners() }
        realm?.close()
    }

    /**
     * Method to setup the Toolbar in the Activity
     */
    private fun initToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.tool_bar)
        toolbar.setNavigationIcon(R.drawable.logo)
        setSupportActionBar(toolbar)
        // Listeners are attached first, and the badge is counted once right away, so it is correct
        // without waiting for a change notification.
        setBadgeNumberListener()
        initBadgeNumber()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_main, menu)

        // The administration item becomes visible when show_admin_reader is true, or when it is
        // false and admin_users is true. Example: show_admin_reader=false with admin_users=true
        // shows both administration items. This code only ever sets visibility to true; otherwise
        // the menu resource's state stands.
        if (!ESConfiguration.getBoolean("show_admin_reader", false)) {
            if (ESConfiguration.getBoolean("admin_users", false)) {
                menu?.findItem(R.id.menu_main_action_administration)?.isVisible = true
            }
        } else {
            menu?.findItem(R.id.menu_main_action_administration)?.isVisible = true
        }

        if (ESConfiguration.getBoolean("admin_users", false)) {
            menu?.findItem(R.id.menu_main_action_user_administration)?.isVisible = true
        }

        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        // Items not matched here do nothing in this block; no branch returns early, so the result
        // always comes from the superclass.
        when (item.itemId) {

            R.id.menu_main_user_info -> {
                startActivity(Intent(this, MainActivity::class.java))
            }

            R.id.menu_main_requests -> {
                startActivity(AdministrationActivity.newIntent(getActivity(), AdministrationActivity.FRAGMENT_REQUESTS))
            }

            R.id.menu_main_action_administration -> {
                startActivity(AdministrationActivity.newIntent(getActivity(), AdministrationActivity.FRAGMENT_READERS))
            }

            R.id.menu_main_action_logout -> ESLoginUtil.logout(false)

            R.id.menu_main_action_setting -> {
                startActivity(AdministrationActivity.newIntent(getActivity(), AdministrationActivity.FRAGMENT_SETTINGS))
            }

            R.id.menu_main_unsynchronized -> startActivity(AdministrationActivity.newIntent(getActivity(), AdministrationActivity.FRAGMENT_UNSYNCHRONIZED))

            R.id.menu_main_notifications -> {
                startActivity(AdministrationActivity.newIntent(getActivity(), AdministrationActivity.FRAGMENT_NOTIFICATIONS))
            }

            R.id.menu_main_action_user_administration -> {
                startActivity(AdministrationActivity.newIntent(getActivity(), AdministrationActivity.FRAGMENT_USER_ADMINISTRATION))
            }


        }


        return super.onOptionsItemSelected(item)
    }

    /**
     * Method to update the BadgeNumber when a Change Listener of BadgeNumber is notified
     */
    private fun setBadgeNumberListener() {
        // A new default instance on every resume, paired with the close in onPause.
        val realm = Realm.getDefaultInstance()
        this.realm = realm

        val events = realm.where<ESEvent>().equalTo("status", ESEvent.STATUS_NOT_SENT).findAll()
        events.addChangeListener { _ ->
            initBadgeNumber()
        }

        // or() joins the two equalTo conditions, so this matches data in state NEW or REJECTED.
        val activityData = realm.where<ESActivityData>().equalTo("state", ESActivityData.STATE_NEW).or().equalTo("state", ESActivityData.STATE_REJECTED).findAll()
        activityData.addChangeListener { _ ->
            initBadgeNumber()
        }
        badgeResults = listOf(events, activityData)
    }

    /**
     * Method to update the BadgeNumber
     */
    private fun initBadgeNumber() {
        val badge = findViewById<TextView>(R.id.toolbar_badge_number)
        // The number comes from BadgeNumber, not from the sizes of the watched results, which only
        // trigger the recount.
        val number: Int = BadgeNumber.getCount()

        // Zero or a negative count hides the badge; INVISIBLE keeps its space in the toolbar
        // layout.
        if (number > 0) {
            badge.visibility = View.VISIBLE
            badge.text = number.toString()
        } else badge.visibility = View.INVISIBLE

    }
}
