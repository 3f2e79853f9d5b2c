/*
 * Shows a filterable list of activities, loaded from the Realm cache first and refreshed from the
 * server. onCreate builds the adapter from a detached copy of the cached activities, so the list
 * has content before any network reply. It then posts the request; on success the cache is
 * replaced with the server's list and the adapter is updated on the UI thread. A progress dialog
 * covers the request, and every callback dismisses it.
 */
package cz.solledor.mobile.sysdo.fragment

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.ListView
import cz.solledor.mobile.sysdo.R
import cz.solledor.mobile.sysdo.adapter.ESActivityAdapter
import cz.solledor.mobile.sysdo.model.ESActivity
import cz.solledor.mobile.sysdo.util.ESLoginUtil
import cz.solledor.mobile.sysdo.util.ESParserUtil
import cz.solledor.mobile.sysdo.util.ESRequest
import io.realm.Realm
import org.json.JSONArray

class KtActivityChooseFragment : ProgressDialogFragment() {
    /**
     * Opened when the fragment is constructed and used only to read the cache in
     * getOfflineActivities.
     */
    private val mRealm: Realm = Realm.getDefaultInstance()
    private var inflater: LayoutInflater? = null
    private var container: ViewGroup? = null
    private var startDay: Long = 0
    lateinit var listView: ListView

    lateinit var activityAdapter: ESActivityAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The !! throws when the intent has no extras; if the extras exist but lack "date_bundle",
        // getLong gives 0.
        startDay = activity?.intent?.extras?.getLong("date_bundle")!!
        // The adapter exists before onCreateView, so both the list view and the request callback
        // can use it whatever order they run in.
        activityAdapter = ESActivityAdapter(activity, getOfflineActivities(), startDay)

        loadActivities()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_choose_activity, container, false)
        this.inflater = inflater
        this.container = container

        listView = view.findViewById(R.id.activity_list_view)
        listView.isTextFilterEnabled = false
        listView.adapter = activityAdapter

        val search = view.findViewById<EditText>(R.id.activity_search)
        search.clearFocus()

        search.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable) {
                (listView.adapter as ESActivityAdapter).apply {
                    clearSelection()
                    if (s.toString().isEmpty())
                        filter.filter(null)
                    else
                        filter.filter(s.toString())
                }
            }

        })

        return view
    }

    private fun getOfflineActivities(): List<ESActivity> {
        // copyFromRealm gives the adapter plain objects that stay valid apart from this Realm
        // instance.
        return  mRealm.copyFromRealm(mRealm.where(ESActivity::class.java).findAll())
    }

    private fun loadActivities() {
        val activitesRequest = object : ESRequest("/mobile/getActivity", true) {
            override fun onResponseSuccess(response: String?) {
                val list = ESParserUtil.parseActivities(JSONArray(response))

                // A separate instance is opened and closed here because Realm instances are bound
                // to the thread that opened them and this callback isn't tied to mRealm's thread.
                val cache = Realm.getDefaultInstance()
                cache.executeTransaction { realm ->
                    realm.where(ESActivity::class.java).findAll().deleteAllFromRealm()
                    realm.insertOrUpdate(list)
                }
                cache.close()
                dismissProgressDialog()

                // If the fragment has no activity, the cache is still refreshed but the adapter
                // isn't.
                activity?.runOnUiThread {
                    activityAdapter.updateData(list)
                }
            }

            // On any failure the adapter keeps showing the cached list.
            override fun onResponseFailed(response: String?) {
                dismissProgressDialog()
            }

            override fun onResponseProblem(response: String?, responseCode: Int) {
                dismissProgressDialog()
            }

            override fun onError() {
                dismissProgressDialog()
            }
        }

        showProgressDialog(activity)
        activitesRequest.post(ESLoginUtil.getLoginParams())
    }
}
