/*
 * Sends user activity records to the server and stores the server's activity list in Realm. It
 * relies on one Activity for UI-thread work, toasts and a progress dialog. downloadActivities
 * posts login params and stores the parsed reply, but only when a config flag is on and a network
 * is up. execute posts one record; on success it reads a state, message and server id from the
 * JSON reply, and if the state is REQUEST_UPDATED_OK it marks the stored record as sent with that
 * id. sendActivityData calls execute for every record still in the new state, with no dialog.
 */
package cz.solledor.mobile.sysdo.manager

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.ConnectivityManager
import android.widget.Toast

import cz.solledor.mobile.sysdo.R
import cz.solledor.mobile.sysdo.model.ESActivityData
import cz.solledor.mobile.sysdo.util.ESConfiguration
import cz.solledor.mobile.sysdo.util.ESLoginUtil
import cz.solledor.mobile.sysdo.util.ESParserUtil
import cz.solledor.mobile.sysdo.util.ESRequest

import io.realm.Realm

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class UserActivityManager(private val activity: Activity) {

    /**
     * Each showProgressDialog call overwrites this field, so the callbacks dismiss only the latest
     * dialog.
     */
    private var progressDialog: ProgressDialog? = null

    fun downloadActivities() {
        // The flag defaults to false when missing, and the !! throws if getBoolean returns null.
        val isActivityEnabled = ESConfiguration.getBoolean("activity_enabled", false)!!
        if (isActivityEnabled && isInternetConection()) {
            val esRequest = object : ESRequest("/mobile/getActivity", true) {

                override fun onResponseSuccess(response: String) {
                    try {
                        val array = JSONArray(response)
                        val data = ESParserUtil.parseActivities(array)
                        // All parsed records are written in one transaction, and insertOrUpdate
                        // replaces rows whose primary key already exists.
                        Realm.getDefaultInstance().executeTransaction {
                            it.insertOrUpdate(data)
                        }
                    } catch (e: JSONException) {
                        // Malformed JSON is only logged, and nothing is written.
                        e.printStackTrace()
                    }
                }

                // Download failures show no feedback, unlike the callbacks in execute.
                override fun onResponseFailed(response: String) {
                }

                override fun onResponseProblem(response: String, responseCode: Int) {
                }

                override fun onError() {
                }
            }
            val params = ESLoginUtil.getLoginParams()!!
            params["jd"] = true.toString()
            esRequest.post(params)
        }
    }

    fun execute(activityData: ESActivityData, showProgress: Boolean) {
        val esRequest = object : ESRequest("/mobile/createActivity", true) {

            override fun onResponseSuccess(response: String) {
                // The Realm lookup and write run inside this Runnable on the UI thread, using that
                // thread's default instance.
                activity.runOnUiThread(object : Runnable {

                    // Starts at 0, so if parsing fails before js is read, the stored record is
                    // left unchanged.
                    var state = 0
                    override fun run() {
                        val realm = Realm.getDefaultInstance()
                        // The record is looked up again by id, so the update goes to the Realm
                        // copy rather than the passed object.
                        val storedActivityData = realm.where(ESActivityData::class.java).equalTo("id", activityData.id).findFirst()
                        var message = ""
                        var serverId = ESActivityData.UNKNOWN_SYSTEM_ID
                        try {
                            val jsonObject = JSONObject(response)
                            // Fields are read in the order js, jt, jr, and a JSON error keeps
                            // whatever was read before it. For example, a missing jr leaves state
                            // at 1 and serverId at UNKNOWN_SYSTEM_ID, so no toast appears but the
                            // record is still marked sent.
                            state = jsonObject.getInt("js")
                            message = jsonObject.getString("jt")
                            serverId = jsonObject.getInt("jr")
                            Toast.makeText(activity, message, Toast.LENGTH_LONG).show()
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                        if (state == REQUEST_UPDATED_OK) {
                            realm.executeTransaction {
                                // The !! throws if no record with that id is stored any more.
                                storedActivityData!!.run {
                                    this.systemId = serverId
                                    this.state = ESActivityData.STATE_SEND
                                    it.insertOrUpdate(this)
                                }
                            }
                        }
                    }
                })
                // Runs right after the Runnable is posted, not after it has finished.
                dismissProgressDialog()
            }

            override fun onResponseFailed(response: String) {
                dismissProgressDialog()
                showErrorToast()
            }

            override fun onResponseProblem(response: String, responseCode: Int) {
                dismissProgressDialog()
                showErrorToast()
            }

            override fun onError() {
                dismissProgressDialog()
                showErrorToast()
            }
        }
        // Record fields are sent as strings under short keys, and systemId goes under jr, the same
        // key the server answers with.
        val params = ESLoginUtil.getLoginParams()!!
        params["ja"] = activityData.activitySystemId.toString()
        params["data"] = activityData.data
        params["jo"] = activityData.startDay.toString()
        params["jp"] = activityData.time.toString()
        params["jr"] = activityData.systemId.toString()
        esRequest.post(params)
        // sendActivityData passes false here, so batch sends show no dialog.
        if (showProgress) {
            showProgressDialog(activity)
        }
    }

    private fun showErrorToast() {
        activity.runOnUiThread {
            val message = activity.resources.getString(R.string.activity_send_error)
            Toast.makeText(activity, message, Toast.LENGTH_LONG).show()
        }
    }

    private fun showProgressDialog(context: Context) {
        progressDialog = ProgressDialog(context)
        progressDialog?.setProgressStyle(ProgressDialog.STYLE_SPINNER)
        progressDialog?.show()
        // Only after show() are the background made transparent and the content swapped, leaving
        // just the progress_bar layout visible.
        progressDialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        progressDialog?.setContentView(R.layout.progress_bar)
    }

    private fun dismissProgressDialog() {
        progressDialog?.dismiss()
    }

    private fun isInternetConection(): Boolean {
        val cm = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork = cm.activeNetworkInfo
        // A null activeNetworkInfo counts as offline.
        return (activeNetwork?.isConnectedOrConnecting == true)
    }

    /**
     * Records stay in the new state until a success reply marks them sent, so a failed record is
     * sent again on the next call.
     */
    fun sendActivityData() {
        Realm.getDefaultInstance()
                .where(ESActivityData::class.java)
                .equalTo("state", ESActivityData.STATE_NEW)
                .findAll()
                .iterator()
                .forEach {
                    execute(it, false)
                }
    }

    companion object {
        /**
         * The js value meaning the server accepted the record.
         */
        private const val REQUEST_UPDATED_OK = 1
    }
}
