/*
 * Runs the screen for creating a request: onCreate posts the login parameters to
 * /mobile/requestTypes, shows a progress dialog, and on success fills the spinner with the parsed
 * types and preselects one. Each spinner selection writes the chosen type into this activity's
 * intent under REQUEST_TYPE_BUNDLE. It then swaps the matching form fragment into
 * fragment_container, or an empty fragment for an unmatched flag. The progressDialog field is
 * shared by the show step, every response callback and onDestroy, which all go through
 * dismissProgressDialog.
 */
package cz.solledor.mobile.sysdo.activity

import android.app.ProgressDialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.Spinner

import androidx.appcompat.widget.Toolbar

import cz.solledor.mobile.sysdo.R
import cz.solledor.mobile.sysdo.adapter.ESRequestTypesAdapter
import cz.solledor.mobile.sysdo.app.ESApp
import cz.solledor.mobile.sysdo.base.BaseAppCompatActivity
import cz.solledor.mobile.sysdo.fragment.request.RequestBusLeaveForm
import cz.solledor.mobile.sysdo.fragment.request.RequestCompensationFlexForm
import cz.solledor.mobile.sysdo.fragment.request.RequestCompensationForm
import cz.solledor.mobile.sysdo.fragment.request.RequestDoctorForm
import cz.solledor.mobile.sysdo.fragment.request.RequestEmergencyForm
import cz.solledor.mobile.sysdo.fragment.request.RequestEmptyFragment
import cz.solledor.mobile.sysdo.fragment.request.RequestEventForm
import cz.solledor.mobile.sysdo.fragment.request.RequestFamilyCareForm
import cz.solledor.mobile.sysdo.fragment.request.RequestHomeOfficeForm
import cz.solledor.mobile.sysdo.fragment.request.RequestOvertimeFlexForm
import cz.solledor.mobile.sysdo.fragment.request.RequestOvertimeForm
import cz.solledor.mobile.sysdo.fragment.request.RequestPaidLeaveForm
import cz.solledor.mobile.sysdo.fragment.request.RequestPrivateLeaveForm
import cz.solledor.mobile.sysdo.fragment.request.RequestSickDayForm
import cz.solledor.mobile.sysdo.fragment.request.RequestSicknessForm
import cz.solledor.mobile.sysdo.fragment.request.RequestUnpaidLeaveForm
import cz.solledor.mobile.sysdo.fragment.request.RequestVacationForm
import cz.solledor.mobile.sysdo.model.ESRequestType
import cz.solledor.mobile.sysdo.util.ESLoginUtil
import cz.solledor.mobile.sysdo.util.ESParserUtil
import cz.solledor.mobile.sysdo.util.ESRequest

import org.json.JSONArray
import org.json.JSONException

/**
 * Activity for creating a new request
 */
class CreateRequestActivity : BaseAppCompatActivity() {

    /**
     * Null until loadRequestTypes calls showProgressDialog; after that it points to the most
     * recently created dialog and is never set back to null.
     */
    private var progressDialog: ProgressDialog? = null
    /**
     * Assigned in onCreate before loadRequestTypes and the selection listener use it; its adapter
     * only exists once the request-types response has been parsed.
     */
    private lateinit var spinner: Spinner

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ESApp.setActivity(this)
        setContentView(R.layout.activity_create_request)
        //request types list
        spinner = findViewById(R.id.request_type_spinner)

        //load request types
        loadRequestTypes()


        // The first form appears through this listener too: once the adapter is set and an item
        // preselected after the response, the spinner reports a selection and chooseFragment
        // builds that form.
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(adapterView: AdapterView<*>?, view: View?, i: Int, l: Long) {
                chooseFragment()
            }

            // With nothing selected, the fragment already in the container stays as it is.
            override fun onNothingSelected(adapterView: AdapterView<*>?) {

            }
        }

        // The title is blanked and the logo used as navigation icon before the toolbar becomes the
        // support action bar.
        findViewById<Toolbar>(R.id.tool_bar)?.let {
            it.title = ""
            it.setNavigationIcon(R.drawable.logo)
        }
        setSupportActionBar(findViewById(R.id.tool_bar))
    }

    /**
     * Builds a new fragment for the selected type on each call, so switching types replaces the
     * previous form and its state with a fresh instance.
     */
    private fun chooseFragment() {
        val transaction = supportFragmentManager.beginTransaction()

            // Reached only from onItemSelected, so a selected ESRequestType exists here.
            val type = spinner.selectedItem as ESRequestType

            // Overwrites the previous extra on every selection, so the intent always holds the
            // type currently shown.
            intent.putExtra(REQUEST_TYPE_BUNDLE, type)

            // Matches typeFlag against each form's TYPE_FLAG in order; a flag equal to none of
            // them, for example one the server adds later, falls to the else branch and shows
            // RequestEmptyFragment.
            when (type.typeFlag) {
                RequestSickDayForm.TYPE_FLAG -> {
                    transaction.replace(R.id.fragment_container, RequestSickDayForm())
                }
                RequestSicknessForm.TYPE_FLAG -> {
                    transaction.replace(R.id.fragment_container, RequestSicknessForm())
                }
                RequestDoctorForm.TYPE_FLAG -> {
                    transaction.replace(R.id.fragment_container, RequestDoctorForm())
                }
                RequestVacationForm.TYPE_FLAG -> {
                    transaction.replace(R.id.fragment_container, RequestVacationForm())
                }
                RequestPaidLeaveForm.TYPE_FLAG -> {
                    transaction.replace(R.id.fragment_container, RequestPaidLeaveForm())
                }
                RequestUnpaidLeaveForm.TYPE_FLAG -> {
                    transaction.replace(R.id.fragment_container, RequestUnpaidLeaveForm())
                }
                RequestFamilyCareForm.TYPE_FLAG -> {
                    transaction.replace(R.id.fragment_container, RequestFamilyCareForm())
                }
                RequestOvertimeFlexForm.TYPE_FLAG -> {
                    transaction.replace(R.id.fragment_container, RequestOvertimeFlexForm())
                }
                RequestCompensationFlexForm.TYPE_FLAG -> {
                    transaction.replace(R.id.fragment_container, RequestCompensationFlexForm())
                }
                RequestCompensationForm.TYPE_FLAG -> {
                    transaction.replace(R.id.fragment_container, RequestCompensationForm())
                }
                RequestOvertimeForm.TYPE_FLAG -> {
                    transaction.replace(R.id.fragment_container, RequestOvertimeForm())
                }
                RequestBusLeaveForm.TYPE_FLAG -> {
                    transaction.replace(R.id.fragment_container, RequestBusLeaveForm())
                }
                RequestPrivateLeaveForm.TYPE_FLAG -> {
                    transaction.replace(R.id.fragment_container, RequestPrivateLeaveForm())
                }
                RequestHomeOfficeForm.TYPE_FLAG -> {
                    transaction.replace(R.id.fragment_container, RequestHomeOfficeForm())
                }
                RequestEmergencyForm.TYPE_FLAG -> {
                    transaction.replace(R.id.fragment_container, RequestEmergencyForm())
                }
                RequestEventForm.TYPE_FLAG -> {
                    transaction.replace(R.id.fragment_container, RequestEventForm())
                }
                else -> transaction.replace(R.id.fragment_container, RequestEmptyFragment())
            }

        // replace leaves exactly one fragment in the container; commit schedules the swap rather
        // than running it immediately.
        transaction.commit()
    }

    /**
     * Load request types
     */
    private fun loadRequestTypes() {
        // Every outcome of the request (success, failure, problem code, error) ends by dismissing
        // the progress dialog.
        object : ESRequest("/mobile/requestTypes", true) {
            override fun onResponseSuccess(response: String) {
                // The spinner adapter is touched only on the UI thread because this callback may
                // run elsewhere.
                runOnUiThread {
                    try {
                        val requestTypes = ArrayList(ESParserUtil.parseRequestTypes(JSONArray(response)))

                        // Example: types [SickDay, Vacation] give index 1; with no vacation type
                        // indexOfFirst returns -1 and maxOf turns it into 0.
                        spinner.adapter = ESRequestTypesAdapter(getActivity(), requestTypes)
                        // preselect the vacation type, else the first one
                        spinner.setSelection(maxOf(0, requestTypes.indexOfFirst { it.typeFlag == RequestVacationForm.TYPE_FLAG }))

                    } catch (e: JSONException) {
                        // On malformed JSON the spinner keeps no adapter, so no form is shown, but
                        // the dialog is still dismissed below.
                        e.printStackTrace()
                    }
                }

                // Runs after the UI block is queued, not after it finishes.
                dismissProgressDialog()
            }

            /**
             * Failure paths only close the dialog; the spinner stays empty and no form is shown.
             */
            override fun onResponseFailed(response: String) {
                dismissProgressDialog()
            }

            override fun onResponseProblem(response: String, responseCode: Int) {
                dismissProgressDialog()
            }

            override fun onError() {
                dismissProgressDialog()
            }

        }.post(ESLoginUtil.getLoginParams())
        // The dialog is created after the request starts; the callbacks above are what close it.
        showProgressDialog(getActivity())
    }

    override fun onDestroy() {
        super.onDestroy()
        // A dialog still loading the types closes with the screen.
        dismissProgressDialog()
    }

    /**
     * Each call builds a new dialog and overwrites the field. The transparent background and the
     * progress_bar content are applied after show().
     */
    private fun showProgressDialog(context: Context) {
        progressDialog = ProgressDialog(context)
        progressDialog?.setProgressStyle(ProgressDialog.STYLE_SPINNER)
        progressDialog?.show()
        progressDialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        progressDialog?.setContentView(R.layout.progress_bar)
    }

    /**
     * Does nothing before any dialog exists; because the reference is kept, later calls reach the
     * same dialog again.
     */
    private fun dismissProgressDialog() {
        progressDialog?.let {
            it.dismiss()
        }
    }

    /**
     * Keys for intent extras; of these, this activity itself writes only REQUEST_TYPE_BUNDLE.
     */
    companion object {
        const val REQUEST_TYPE_BUNDLE = "requestType"
        const val DATE_BUNDLE = "dateBundle"
        const val PLAN_FROM_BUNDLE = "planFromBundle"
    }
}
