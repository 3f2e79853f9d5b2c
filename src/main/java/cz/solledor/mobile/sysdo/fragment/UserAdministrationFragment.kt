/*
 * Shows one user's enrolment state as coloured buttons and drives new enrolments for that user.
 * The fingerprint, RFID and face buttons open a ReaderSelectionDialog, and each successful start
 * is recorded in enrolledDataList. The Enroll button then posts one /mobile/enroll/read per reader
 * and polls checkAndSave until the server reports completion. The NFC button instead runs
 * NfcActivity twice, and the tag goes to nfcCardSuccess only when both scans return the same
 * tag_id. Each button's background is kept in its own field so cancelling can restore it, and the
 * host learns of finished changes through OnDataChangedListener.
 */
package cz.solledor.mobile.sysdo.fragment

import android.app.Activity
import android.content.Intent
import android.nfc.NfcAdapter
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import cz.solledor.mobile.sysdo.R
import cz.solledor.mobile.sysdo.activity.NfcActivity
import cz.solledor.mobile.sysdo.dialog.ReaderSelectionDialog
import cz.solledor.mobile.sysdo.model.ESAdministrateUser
import cz.solledor.mobile.sysdo.model.EnrollObject
import cz.solledor.mobile.sysdo.util.ESConfiguration
import cz.solledor.mobile.sysdo.util.ESLoginUtil
import cz.solledor.mobile.sysdo.util.ESRequest
import org.json.JSONObject

/**
 * Create it through newInstance, because onCreate reads the user from the "user" argument with !!
 * and fails without it. It is also the dismiss listener for every ReaderSelectionDialog it opens.
 */
class UserAdministrationFragment : ProgressDialogFragment(), ReaderSelectionDialog.OnDialogDismissedListener {
    private lateinit var user: ESAdministrateUser
    private lateinit var view: View
    /**
     * These hold the button and enroll type of the latest fingerprint, RFID or face click.
     * onDialogDismissed needs them because the dialog callback reports only the reader, the cancel
     * flag and the response code.
     */
    private var lastClickedButton: View? = null
    private var lastClickedEnrollType = 0
    private lateinit var btnFingerPrint1: ImageButton
    private lateinit var btnFingerPrint2: ImageButton
    private lateinit var btnRfid: ImageButton
    private lateinit var btnFace: ImageButton
    private lateinit var btnNfc: ImageButton
    private lateinit var btnEnroll: Button
    private lateinit var btnCancel: Button
    /**
     * Drawable ids for each button's unselected state: active when the user already has that
     * credential, plain otherwise. setButtonBackgrounds reapplies them.
     */
    private var btnFingerPrint1Background = 0
    private var btnFingerPrint2Background = 0
    private var btnRfidBackground = 0
    private var btnFaceBackground = 0
    private var btnNfcBackground = 0
    /**
     * Background the last clicked button had before it was highlighted, restored when its reader
     * dialog is cancelled.
     */
    private var lastClickedButtonBackground = 0
    /**
     * Request codes that let onActivityResult tell the first NFC scan from the confirming second
     * scan.
     */
    private val REQUEST_NFC = 1
    private val REQUEST_NFC_VALIDATION = 2

    private var listener: OnDataChangedListener? = null
    /**
     * Response code from ReaderSelectionDialog that counts as a successful start.
     */
    private var RESPONSE_OK:Int = 0



    companion object {
        /**
         * Packs the user into the arguments under "user", the key onCreate reads back.
         */
        fun newInstance(user: ESAdministrateUser): UserAdministrationFragment {
            val fragment = UserAdministrationFragment()
            val args = Bundle()
            args.putParcelable("user", user)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Holds at most one entry per enroll type, each naming the reader chosen for it.
     * addEnrolledData fills it, and it is emptied by Cancel or after a completed save.
     */
    private val enrolledDataList = mutableListOf<EnrolledData>()
    private var homeGroupId: Int = 0
    /**
     * Tag id from the first NFC scan, kept until the second scan returns so the two can be
     * compared.
     */
    private var tagId: String? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The home group is the configured group_id, 0 when it is not set.
        homeGroupId = ESConfiguration.getInt("group_id", 0)
        // Android 13 (TIRAMISU) and later use the typed getParcelable overload, which is why older
        // versions take the untyped one.
        user = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arguments?.getParcelable("user", ESAdministrateUser::class.java)!!
        } else {
            arguments?.getParcelable("user")!!
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        view = inflater.inflate(R.layout.fragment_user_administration, container, false)

        val userName: TextView = view.findViewById(R.id.userName)
        userName.text = user.fullNameAndLogin

        btnFingerPrint1 = view.findViewById(R.id.enroll_fingerprint_1)
        btnFingerPrint2 = view.findViewById(R.id.enroll_fingerprint_2)
        btnRfid = view.findViewById(R.id.enroll_rfid)
        btnFace = view.findViewById(R.id.enroll_face)
        btnNfc = view.findViewById(R.id.enroll_nfc)
        btnEnroll = view.findViewById(R.id.enroll_continue)
        btnCancel = view.findViewById(R.id.enroll_cancel)

        setOnClickListeners()
        // This must run after the findViewById calls above, since it sets backgrounds on those
        // buttons.
        setBackgroundResources(user)

        return view
    }

    private fun setOnClickListeners() {
        // Each of the four reader-based buttons highlights itself, remembers its prior background,
        // opens the reader dialog, and then stores itself and its type for onDialogDismissed.
        btnFingerPrint1.setOnClickListener { v ->
            v.setBackgroundResource(R.drawable.background_enroll_selected)
            lastClickedButtonBackground = btnFingerPrint1Background
            // Enroll types are powers of two (1, 2, 4, 8), and the same number is stored in
            // lastClickedEnrollType. It becomes the enrollType key in enrolledDataList once the
            // reader dialog succeeds.
            selectEnrollType(EnrollObject.TYPE_FINGER_PRINT_1)
            lastClickedButton = v
            lastClickedEnrollType = EnrollObject.TYPE_FINGER_PRINT_1
        }
        btnFingerPrint2.setOnClickListener { v ->
            v.setBackgroundResource(R.drawable.background_enroll_selected)

            lastClickedButtonBackground = btnFingerPrint2Background

            selectEnrollType(EnrollObject.TYPE_FINGER_PRINT_2)
            lastClickedButton = v
            lastClickedEnrollType = EnrollObject.TYPE_FINGER_PRINT_2
        }
        btnRfid.setOnClickListener { v ->
            v.setBackgroundResource(R.drawable.background_enroll_selected)

            lastClickedButtonBackground = btnRfidBackground

            selectEnrollType(EnrollObject.TYPE_RFID)
            lastClickedButton = v
            lastClickedEnrollType = EnrollObject.TYPE_RFID
        }
        btnFace.setOnClickListener { v ->
            v.setBackgroundResource(R.drawable.background_enroll_selected)

            lastClickedButtonBackground = btnFaceBackground

            selectEnrollType(EnrollObject.TYPE_FACE)
            lastClickedButton = v
            lastClickedEnrollType = EnrollObject.TYPE_FACE
        }
        btnNfc.setOnClickListener { v ->
            val nfcAdapter = NfcAdapter.getDefaultAdapter(activity)
            // With no NFC adapter the dialog shows the missing-hardware message, and with an
            // adapter that is switched off it shows the turned-off message. Only an enabled
            // adapter starts the first scan.
            if (nfcAdapter != null) {
                if (nfcAdapter.isEnabled) {
                    v.setBackgroundResource(R.drawable.background_enroll_selected)

                    startActivityForResult(Intent(activity, NfcActivity::class.java), REQUEST_NFC)
                } else {
                    showNfcAlertDialog(false)
                }
            } else {
                showNfcAlertDialog(true)
            }
        }
        btnEnroll.setOnClickListener {
            sendEnrolledData()
        }
        btnCancel.setOnClickListener {
            // Drops all started enrolments and reapplies the stored backgrounds, which also
            // removes any selected highlight.
            enrolledDataList.clear()
            setButtonBackgrounds()
            btnEnroll.visibility = View.GONE
            btnCancel.visibility = View.GONE
        }
    }

    /**
     * miss is true when the device has no NFC adapter at all.
     */
    private fun showNfcAlertDialog(miss: Boolean) {
        val message = if (miss) {
            getString(R.string.virtual_terminal_dialog_nfc_warning_message_miss)
        } else {
            getString(R.string.virtual_terminal_dialog_nfc_warning_message_off)
        }

        val alertDialogBuilder = AlertDialog.Builder(requireActivity()).apply {
            setTitle(R.string.virtual_terminal_dialog_nfc_warning_title)
            setMessage(message)
            setPositiveButton(getString(R.string.virtual_terminal_dialog_nfc_warning_button)) { dialogInterface, _ ->
                dialogInterface.dismiss()
            }
        }
        alertDialogBuilder.create().show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The first scan's result stores its tag_id and at once launches NfcActivity again for a
        // confirming scan. A cancelled first scan, or one without data, ends the flow.
        if (requestCode == REQUEST_NFC) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                val secondNfcActivity = Intent(requireActivity(), NfcActivity::class.java)
                tagId = data.getStringExtra("tag_id")
                startActivityForResult(secondNfcActivity, REQUEST_NFC_VALIDATION)
            }
        } else if (requestCode == REQUEST_NFC_VALIDATION && resultCode == Activity.RESULT_OK && data != null) {
            val endTagId = data.getStringExtra("tag_id")
            // Only a second scan with the same id as the first gets enrolled: scanning tag A twice
            // sends A, while A then B just shows a toast.
            if (tagId == endTagId) {
                handleNFC(tagId)
            } else {
                Toast.makeText(requireActivity(), "The second NFC tag is different from the first one", Toast.LENGTH_LONG).show()
            }
        }
    }

    private fun handleNFC(tagId: String?) {
        // Every callback dismisses the progress dialog opened at the end of this method.
        val requestEnrollNFC = object : ESRequest("/mobile/enroll/nfcCardSuccess", true) {
            override fun onResponseSuccess(response: String) {
                requireActivity().runOnUiThread {
                    val responseObj = JSONObject(response)
                    val status = responseObj.getInt("status")
                    // A status of 1 means the card was stored, so the NFC button switches to the
                    // active background and the host is told to reload.
                    if (status == 1) {
                        Toast.makeText(requireActivity(), R.string.nfc_success, Toast.LENGTH_LONG).show()
                        btnNfcBackground = R.drawable.background_administation_active
                        btnNfc.setBackgroundResource(btnNfcBackground)
                        listener?.onDataChanged()
                    } else {
                        Toast.makeText(requireActivity(), R.string.virtual_terminal_dialog_nfc_warning_title, Toast.LENGTH_LONG).show()
                    }
                    dismissProgressDialog()
                }
            }

            override fun onResponseFailed(response: String) {
                dismissProgressDialog()
            }

            override fun onResponseProblem(response: String, responseCode: Int) {
                dismissProgressDialog()
            }

            override fun onError() {
                dismissProgressDialog()
            }
        }

        // The login params are extended with the home group (fz), the user id (fa) and the tag id
        // (nf).
        val params = ESLoginUtil.getLoginParams()!!.apply {
            put("fz", homeGroupId.toString())
            put("fa", user.id.toString())
            put("nf", tagId!!)
        }
        requestEnrollNFC.post(params)
        showProgressDialog(activity)
    }

    private fun setBackgroundResources(user: ESAdministrateUser) {
        btnFingerPrint1Background = backgroundFor(user.isAdministrationFingerprint)
        btnFingerPrint2Background = backgroundFor(user.isAdministrationFingerprint)
        btnRfidBackground = backgroundFor(user.isAdministrationCard)
        btnFaceBackground = backgroundFor(user.isAdministrationFace)
        btnNfcBackground = backgroundFor(user.isAdministrationCardNfc)
        setButtonBackgrounds()
    }

    private fun setButtonBackgrounds() {
        btnFingerPrint1.setBackgroundResource(btnFingerPrint1Background)
        btnFingerPrint2.setBackgroundResource(btnFingerPrint2Background)
        btnRfid.setBackgroundResource(btnRfidBackground)
        btnFace.setBackgroundResource(btnFaceBackground)
        btnNfc.setBackgroundResource(btnNfcBackground)
    }

    /**
     * Passes the enroll type and user id to the dialog, which reports back through
     * onDialogDismissed with the reader it used.
     */
    private fun selectEnrollType(enrollFlag: Int) {
        val dialog = ReaderSelectionDialog()
        val args = Bundle().apply {
            putInt("enroll_flag", enrollFlag)
            putInt("user_id", user.id)
        }
        dialog.arguments = args
        dialog.setOnDialogDismissedListener(this)
        dialog.show(childFragmentManager, "ReaderSelectionDialog")
    }

    /**
     * A cancel restores the button's previous background. Otherwise a response code equal to
     * RESPONSE_OK (0) records the reader and type and shows Enroll and Cancel, and any other code
     * only shows an error toast.
     */
    override fun onDialogDismissed(readerId: Int, wasCancelled: Boolean, responseCode: Int) {
        if (wasCancelled) {
            lastClickedButton?.setBackgroundResource(lastClickedButtonBackground)
        } else {
            if (responseCode == RESPONSE_OK) {
                Toast.makeText(activity, R.string.enroll_start_ok, Toast.LENGTH_LONG).show()
                addEnrolledData(readerId, lastClickedEnrollType)
                btnEnroll.visibility = View.VISIBLE
                btnCancel.visibility = View.VISIBLE
            } else {
                Toast.makeText(activity, R.string.enroll_start_error, Toast.LENGTH_LONG).show()
            }
        }
    }

    private fun addEnrolledData(readerId: Int, enrollType: Int) {
        // Replaces instead of duplicating: choosing a second reader for the same type keeps only
        // the latest choice, moved to the end of the list.
        val existingData = enrolledDataList.find { it.enrollType == enrollType }
        val newData = EnrolledData(readerId, enrollType)
        if (existingData == null) {
            enrolledDataList.add(newData)
        } else {
            enrolledDataList.remove(existingData)
            enrolledDataList.add(newData)
        }
    }

    /**
     * Completes the started enrolments as EnrollFragment does: one /enroll/read per reader with the
     * types OR-ed into fc, then checkAndSave is polled every 5 s until it reports 0 (done).
     */
    private fun sendEnrolledData() {
        // Entries are grouped by reader, so each reader gets one request. For example, (reader 3,
        // type 1), (reader 7, type 2) and (reader 3, type 4) give two posts: reader 3 with fc 5
        // and reader 7 with fc 2.
        enrolledDataList.groupBy { it.readerId }.forEach { (readerId, data) ->
            val params = ESLoginUtil.getLoginParams()!!.apply {
                put("fb", readerId.toString())
                put("fa", user.id.toString())
                put("fc", data.fold(0) { mask, d -> mask or d.enrollType }.toString())
            }
            object : ESRequest("/mobile/enroll/read", true) {
                override fun onResponseSuccess(response: String) {
                    // Only a body of exactly "0" means the read started, and anything else shows
                    // the start error. The same params map is then reused for every poll.
                    if (response == "0") checkAndSaveEnroll(params)
                    else activity?.runOnUiThread { Toast.makeText(activity, R.string.enroll_start_error, Toast.LENGTH_LONG).show() }
                }
                override fun onResponseFailed(response: String) {}
                override fun onResponseProblem(response: String, responseCode: Int) {}
                override fun onError() {}
            }.post(params)
        }
    }

    private fun checkAndSaveEnroll(params: HashMap<String, String>) {
        object : ESRequest("/mobile/enroll/checkAndSave", true) {
            override fun onResponseSuccess(response: String) {
                // activity?. skips the UI work entirely when the fragment is no longer attached.
                activity?.runOnUiThread {
                    // A nonzero fg means the save is still pending. postDelayed on the fragment's
                    // view runs the next poll on the UI thread.
                    if (JSONObject(response).getInt("fg") != 0) {
                        view.postDelayed({ checkAndSaveEnroll(params) }, 5000)
                    } else {
                        Toast.makeText(activity, R.string.enroll_save_title_complete, Toast.LENGTH_LONG).show()
                        enrolledDataList.clear()
                        btnEnroll.visibility = View.GONE
                        btnCancel.visibility = View.GONE
                        listener?.onDataChanged()
                    }
                }
            }
            override fun onResponseFailed(response: String) {}
            override fun onResponseProblem(response: String, responseCode: Int) {}
            override fun onError() {}
        }.post(params)
    }

    /**
     * Maps an enrolled flag to the active drawable or the plain enroll drawable.
     */
    private fun backgroundFor(enrolled: Boolean): Int {
        return if (enrolled) R.drawable.background_administation_active else R.drawable.background_enroll
    }

    /**
     * Holds a single listener, so a later call replaces the earlier one. It is notified after a
     * successful NFC enrolment and after a completed save.
     */
    fun setOnDataChangedListener(listener: OnDataChangedListener) {
        this.listener = listener
    }


    /**
     * The host implements this to refresh its data when this fragment reports a change.
     */
    interface OnDataChangedListener {
        fun onDataChanged()
    }
}
