/*
 * Shows the user's requests in pages of 20, fetched by a POST to /mobile/getRequests with the
 * login parameters plus an offset (hk) and a page size (hl). Pages accumulate in esRequestObjects.
 * A bottom overscroll advances the offset and appends the next page, while swipe-to-refresh resets
 * the offset and empties the list first. Each success rebuilds the adapter from a copy of the
 * accumulated list. Tapping a row whose status can be updated opens RequestApproveDialog, whose
 * callback swaps the changed request into the list by id.
 */
package cz.solledor.mobile.sysdo.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import cz.solledor.mobile.sysdo.R
import cz.solledor.mobile.sysdo.adapter.ESRequestAdapter
import cz.solledor.mobile.sysdo.component.ESOverScrollListView
import cz.solledor.mobile.sysdo.dialog.RequestApproveDialog
import cz.solledor.mobile.sysdo.model.ESRequestObject
import cz.solledor.mobile.sysdo.util.ESLoginUtil
import cz.solledor.mobile.sysdo.util.ESParserUtil
import cz.solledor.mobile.sysdo.util.ESRequest
import org.json.JSONArray

class UserRequestsFragment : ProgressDialogFragment() {
    interface StatusUpdateListener {
        fun onStatusUpdate(requestObject: ESRequestObject)
    }

    /**
     * Offset of the page being fetched, stepping 0, 20, 40 as pages are added.
     */
    private var indexFrom = 0
    /**
     * Sent as hl and added to indexFrom for each further page.
     */
    private val fromOffset = 20 /* velikost stránky */
    private var requestAdapter: ESRequestAdapter? = null
    private lateinit var listView: ESOverScrollListView
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    /**
     * Every page loaded since the last refresh, in arrival order, from which each new adapter is
     * built.
     */
    private val esRequestObjects: MutableList<ESRequestObject> = ArrayList()
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_user_requests, container, false)

        swipeRefreshLayout = view.findViewById(R.id.request_fragment_swipe_refresh)
        swipeRefreshLayout.setOnRefreshListener { refresh() }

        listView = view.findViewById(R.id.request_item_list)

        listView.setOnItemClickListener { parent, _, position, _ ->
            val requestObject = parent.adapter.getItem(position) as ESRequestObject
            // Rows that cannot change status ignore the tap.
            if (requestObject.canUpdateStatus()) {
                val requestApproveDialog = RequestApproveDialog.newInstance(requestObject)
                // The dialog reports the updated request back through this listener.
                requestApproveDialog.statusUpdateListener = statusUpdateListener
                requestApproveDialog.show(parentFragmentManager, "RequestApproveDialog")
            }
        }

        listView.setOverScrollMethod(object : ESOverScrollListView.OverScrollMethod {
            override fun setOverScrollYBottom() {
                // Advancing before the fetch requests the following page. After two bottom
                // overscrolls indexFrom is 40 and the request sends hk=40, hl=20.
                indexFrom += fromOffset
                getRequests()
            }
            override fun setOverScrollYTop() {

            }
        })

        getRequests()

        return view
    }

    private val statusUpdateListener: StatusUpdateListener = object : StatusUpdateListener {
        override fun onStatusUpdate(requestObject: ESRequestObject) {
            // The dialog hands back an updated object, and matching on id finds the older entry so
            // the new one takes its position.
            val source = esRequestObjects.firstOrNull { it.id == requestObject.id }
            val position = esRequestObjects.indexOf(source)

            esRequestObjects[position] = requestObject

            requestAdapter?.notifyDataSetChanged()
        }
    }

    private fun refresh() {
        // Resetting both the offset and the list makes the next response start again at the first
        // page instead of adding to old pages.
        indexFrom = 0
        esRequestObjects.clear()
        getRequests()
    }

    private fun getRequests(): Unit {
        val requestListener: ESRequest = object : ESRequest("/mobile/getRequests", true) {
            override fun onResponseSuccess(response: String?) {
                // The new page is appended before the hop to the UI thread.
                esRequestObjects += ESParserUtil.parseRequest(JSONArray(response))

                activity?.runOnUiThread {
                    // toList hands the adapter a copy of the list as it stands at this moment.
                    requestAdapter = ESRequestAdapter(activity, esRequestObjects.toList())
                    listView.adapter = requestAdapter
                    // A refresh starts at the top; an appended page opens at its first row, where
                    // the user left off.
                    listView.setSelection(indexFrom)
                    listView.setOverScrollRun(false)
                    listView.invalidate()
                    requestAdapter?.notifyDataSetChanged()
                    // Stops the swipe spinner once a page has loaded.
                    swipeRefreshLayout.isRefreshing = false
                    dismissProgressDialog()
                }
            }
            override fun onResponseProblem(response: String?, responseCode: Int) {
                dismissProgressDialog()
            }
            override fun onResponseFailed(response: String?) {
                dismissProgressDialog()
            }
            override fun onError() {
                dismissProgressDialog()
            }
        }
        // Shown for every load, including swipe refreshes and appended pages.
        showProgressDialog(activity)
        val esLoginParams = ESLoginUtil.getLoginParams()!!
        // hk is the offset and hl the page size, both sent as strings.
        esLoginParams.put("hk", indexFrom.toString() + "")
        esLoginParams.put("hl", fromOffset.toString() + "")
        requestListener.post(esLoginParams)
    }

    companion object {
        val TAG: String = "UserRequestsFragment"
    }

}
