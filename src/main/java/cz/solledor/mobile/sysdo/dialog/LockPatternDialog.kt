/*
 * A dialog fragment that takes a drawn pattern and either registers it or checks it against the
 * value stored in Configuration under "pattern". Which one it does depends on the action passed to
 * newInstance. The completion listener turns each drawing into a string, sends it to managePattern
 * or comparePattern, and then clears the grid. Creating needs two matching drawings before the
 * pattern is saved and the dialog closes. Comparing reports RESULT_OK to the target fragment on a
 * match and closes; a mismatch only shows the error text.
 */
package cz.solledor.mobile.sysdo.dialog

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.andrognito.patternlockview.PatternLockView
import com.andrognito.patternlockview.listener.PatternLockViewListener
import com.andrognito.patternlockview.utils.PatternLockUtils
import cz.solledor.mobile.sysdo.R
import cz.solledor.mobile.sysdo.base.Configuration
import cz.solledor.mobile.sysdo.fragment.VirtualTerminalFragment

/**
 * Shows a pattern lock and either stores a new pattern or compares it with the stored one.
 */
class LockPatternDialog : DialogFragment() {

    /**
     * onCreate overwrites this default. Any value other than ACTION_CREATE_PATTERN is handled as a
     * compare.
     */
    var action = ACTION_CREATE_PATTERN
    lateinit var mView: View
    /**
     * Holds the first drawing in create mode. It stays null until one is drawn and is kept after a
     * mismatch, so later attempts are compared with it.
     */
    var firstPattern: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Arguments must be set, as newInstance does, or !! throws. A missing key reads as 0,
        // which means compare.
        action = arguments!!.getInt(BUNDLE_ACTION)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mView = inflater.inflate(R.layout.dialog_lock_pattern, container, false)
        initView()
        setPatternListener()
        return mView
    }

    private fun initView() {
        val repeatLpt = mView.findViewById<TextView>(R.id.dialog_pattern_repeat_title)
        val patternErrorTitle = mView.findViewById<TextView>(R.id.dialog_pattern_error_title)
        repeatLpt.visibility = View.GONE
        patternErrorTitle.visibility = View.GONE

        val createNewLpt = mView.findViewById<TextView>(R.id.dialog_pattern_create_new_title)
        val insertLpt = mView.findViewById<TextView>(R.id.dialog_pattern_insert_title)

        if (action == ACTION_CREATE_PATTERN) {
            createNewLpt.visibility = View.VISIBLE
            insertLpt.visibility = View.GONE
        } else {
            createNewLpt.visibility = View.GONE
            insertLpt.visibility = View.VISIBLE
        }
    }

    private fun setPatternListener() {
        val patternLockView = mView.findViewById<PatternLockView>(R.id.pattern_lock_view)
        patternLockView.addPatternLockListener(object : PatternLockViewListener {
            override fun onStarted() {
                Log.d(javaClass.name, "Pattern drawing started")
            }

            override fun onProgress(progressPattern: MutableList<PatternLockView.Dot>) {
                Log.d(javaClass.name, "Pattern drawing in progress")
            }

            override fun onComplete(pattern: MutableList<PatternLockView.Dot>) {
                // Both modes work on this string form, and it is also the form that gets stored.
                val patternString = PatternLockUtils.patternToString(patternLockView, pattern)
                if (action == ACTION_CREATE_PATTERN) {
                    managePattern(patternString)
                } else {
                    comparePattern(patternString)
                }

                // Runs after every attempt, so the next drawing starts on an empty grid.
                patternLockView.clearPattern()
            }

            override fun onCleared() {
                Log.d(javaClass.name, "Pattern has been cleared")
            }
        })
    }

    internal fun comparePattern(actualPattern: String) {
        // When no pattern is stored, the null default never equals a drawn string, so every
        // attempt shows the error.
        val oldPattern = Configuration.getString("pattern", null)

        if (oldPattern == actualPattern) {
            // The result goes straight to the target fragment's onActivityResult. Without a
            // target, the dialog still closes and no result is delivered.
            if (targetFragment != null) {
                targetFragment!!.onActivityResult(VirtualTerminalFragment.REQUEST_ENTER_PATTERN, Activity.RESULT_OK, Intent())
            }
            dismiss()
        } else {
            showError()
        }
    }

    private fun showError() {
        val repeatLpt = mView.findViewById<TextView>(R.id.dialog_pattern_repeat_title)
        val error = mView.findViewById<TextView>(R.id.dialog_pattern_error_title)
        val createNewLpt = mView.findViewById<TextView>(R.id.dialog_pattern_create_new_title)
        val insertLpt = mView.findViewById<TextView>(R.id.dialog_pattern_insert_title)

        // Nothing in this class hides the error again once it is shown.
        error.visibility = View.VISIBLE
        repeatLpt.visibility = View.GONE
        createNewLpt.visibility = View.GONE
        insertLpt.visibility = View.GONE
    }

    internal fun managePattern(actualPattern: String) {
        // Example: drawing A stores A and shows the repeat title. Drawing B then shows the error
        // and keeps A. Drawing A again saves it.
        if (firstPattern == null) {
            firstPattern = actualPattern
            showRepeatTitle()
        } else {
            if (firstPattern == actualPattern) {
                savePattern(actualPattern)
            } else {
                showError()
            }
        }
    }

    private fun savePattern(actualPattern: String) {
        // Replaces any pattern stored earlier under the same key.
        Configuration.set("pattern", actualPattern)
        dismiss()
    }

    private fun showRepeatTitle() {
        val repeatTitle = mView.findViewById<TextView>(R.id.dialog_pattern_repeat_title)
        val createNewTitle = mView.findViewById<TextView>(R.id.dialog_pattern_create_new_title)
        val insertTitle = mView.findViewById<TextView>(R.id.dialog_pattern_insert_title)

        repeatTitle.visibility = View.VISIBLE
        createNewTitle.visibility = View.GONE
        insertTitle.visibility = View.GONE
    }

    companion object {
        const val ACTION_CREATE_PATTERN = 10
        const val ACTION_COMPARE_PATTERN = 11

        const val BUNDLE_RESULT = "result"
        const val RESULT_PATTERN_CODE = 1

        private const val BUNDLE_ACTION = "action"

        @JvmStatic
        fun newInstance(action: Int): LockPatternDialog {
            val bundle = Bundle()
            bundle.putInt(BUNDLE_ACTION, action)
            val fragment = LockPatternDialog()
            fragment.arguments = bundle
            return fragment
        }
    }
}
