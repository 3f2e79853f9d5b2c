/*
 * Hosts one of six administration fragments, chosen by an int extra. newIntent stores one of the
 * FRAGMENT_ constants under BUNDLE_FRAGMENT. onCreate reads the value back and, on first creation,
 * passes the matching fragment and its TAG to addFragment, which puts it into fragment_container.
 * The class extends ToolbarActivity rather than AppCompatActivity and sets up no toolbar itself.
 */
package cz.solledor.mobile.sysdo.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction

import cz.solledor.mobile.sysdo.R
import cz.solledor.mobile.sysdo.app.ESApp
import cz.solledor.mobile.sysdo.fragment.AdminReaderFragment
import cz.solledor.mobile.sysdo.fragment.NotificationsFragment
import cz.solledor.mobile.sysdo.fragment.SettingFragment
import cz.solledor.mobile.sysdo.fragment.UnsynchronizedFragment
import cz.solledor.mobile.sysdo.fragment.UserAdministrationListFragment
import cz.solledor.mobile.sysdo.fragment.UserRequestsFragment

class AdministrationActivity : ToolbarActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ESApp.setActivity(this)
        setContentView(R.layout.activity_administration)
        // The value is null when the intent has no extras. It is 0 from getInt when the extras
        // lack the key.
        val fragmentType = intent.extras?.getInt(BUNDLE_FRAGMENT)

        // A null, zero or unknown value matches no branch, so no fragment is added and the
        // container stays empty. A recreated screen gets its fragment back from the fragment
        // manager, so none is added then.
        if (savedInstanceState == null) when (fragmentType) {
            FRAGMENT_READERS -> {
                addFragment(AdminReaderFragment.TAG, AdminReaderFragment())
            }
            FRAGMENT_REQUESTS -> {
                addFragment(UserRequestsFragment.TAG, UserRequestsFragment())
            }
            FRAGMENT_SETTINGS -> {
                addFragment(SettingFragment.TAG, SettingFragment())
            }
            FRAGMENT_NOTIFICATIONS -> addFragment(
                NotificationsFragment.TAG,
                NotificationsFragment()
            )

            FRAGMENT_UNSYNCHRONIZED -> {
                addFragment(UnsynchronizedFragment.TAG, UnsynchronizedFragment())
            }
            FRAGMENT_USER_ADMINISTRATION -> {
                addFragment(UserAdministrationListFragment.TAG, UserAdministrationListFragment())
            }
        }
    }

    private fun addFragment(tag: String, fragment: Fragment) {
        // add puts the fragment into the container under its tag, so findFragmentByTag can find it
        // later. commit only schedules the transaction, so the fragment is not yet attached when
        // onCreate returns.
        supportFragmentManager.beginTransaction().add(R.id.fragment_container, fragment, tag)
            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).commit()
    }

    companion object {
        const val BUNDLE_FRAGMENT = "BUNDLE_FRAGMENT"

        /**
         * The values start at 1, so the 0 that comes from a missing key never selects a fragment.
         */
        const val FRAGMENT_READERS = 1
        const val FRAGMENT_REQUESTS = 2
        const val FRAGMENT_SETTINGS = 3
        const val FRAGMENT_UNSYNCHRONIZED = 4
        const val FRAGMENT_NOTIFICATIONS = 5
        const val FRAGMENT_USER_ADMINISTRATION = 6

        @JvmStatic
        fun newIntent(context: Context, fragmentType: Int): Intent {
            val intent = Intent(context, AdministrationActivity::class.java)
            // For example, newIntent(context, FRAGMENT_SETTINGS) stores 3, and onCreate then adds
            // a SettingFragment tagged SettingFragment.TAG.
            intent.putExtra(BUNDLE_FRAGMENT, fragmentType)
            return intent
        }
    }
}
