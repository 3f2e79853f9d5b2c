/*
 * Shows a searchable list of users to administer, loaded by a POST to /mobile/admin/users with the
 * login parameters and the configured group id. onCreateView wires the views and starts the first
 * load. Each successful response installs a new adapter, re-enables the list and clears the search
 * query, and the query listener filters that adapter as text changes. Tapping a row opens
 * UserAdministrationFragment over this one, and its data-changed callback reloads the list without
 * a progress dialog.
 */
package cz.solledor.mobile.sysdo.fragment

import android.nfc.NfcAdapter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView.OnItemClickListener
import android.widget.ImageButton
import android.widget.ListView
import androidx.appcompat.widget.SearchView
import cz.solledor.mobile.sysdo.R
import cz.solledor.mobile.sysdo.adapter.ESUserAdministrationAdapter
import cz.solledor.mobile.sysdo.model.ESAdministrateUser
import cz.solledor.mobile.sysdo.util.ESConfiguration
import cz.solledor.mobile.sysdo.util.ESLoginUtil
import cz.solledor.mobile.sysdo.util.ESParserUtil
import cz.solledor.mobile.sysdo.util.ESRequest
import org.json.JSONArray

class UserAdministrationListFragment : ProgressDialogFragment() {
    private lateinit var view: View
    private var reloadUsers = false
    private lateinit var userAdapter: ESUserAdministrationAdapter
    private var nfcAdapter: NfcAdapter? = null
    private lateinit var listUsers: ListView
    private lateinit var refreshBtn: ImageButton
    private lateinit var searchView: SearchView
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
            view = inflater.inflate(
                R.layout.fragment_user_administration_list,
                container,
                false
            )
        nfcAdapter = NfcAdapter.getDefaultAdapter(activity)
        listUsers = view.findViewById(R.id.listUsers)
        refreshBtn = view.findViewById(R.id.btnRefresh)
        searchView = view.findViewById(R.id.searchView)
        getUsers(true)
        searchView.setOnQueryTextListener(object: SearchView.OnQueryTextListener{
            override fun onQueryTextSubmit(query: String?): Boolean {
                // Returning false leaves submit to the SearchView's default handling, since
                // filtering already follows every text change.
                return false
            }

            override fun onQueryTextChange(newText: String?): Boolean {
                // userAdapter is assigned only when a user list arrives; until then there is
                // nothing to filter, and the arriving list clears the query.
                if (::userAdapter.isInitialized) userAdapter.filter.filter(newText)
                return false
            }

        })

        searchView.setOnClickListener {
            // Tapping anywhere on the collapsed search view expands it for typing, not only its
            // icon.
            searchView.isIconified = false
        }
        refreshBtn.setOnClickListener{
            getUsers(true)
            // Clearing the query also resets the current adapter's filter through
            // onQueryTextChange, before the reloaded list arrives.
            searchView.setQuery("",false);
        }

        listUsers.onItemClickListener = OnItemClickListener { _, _, i, _ ->
            val item = userAdapter.getItem(i) as ESAdministrateUser
            val userAdministrationFragment = UserAdministrationFragment.newInstance(item)

            userAdministrationFragment.setOnDataChangedListener(object :  UserAdministrationFragment.OnDataChangedListener{
                override fun onDataChanged() {
                    // A change saved on the detail screen reloads the list quietly, with no
                    // dialog, while the user is still on that screen.
                    getUsers(false)
                }

            })
                    // Using hide plus add keeps this fragment and its list alive underneath, and
                    // popping the back stack removes the detail and shows this one again.
                    requireActivity().supportFragmentManager
                    .beginTransaction()
                    .hide(this)
                    .add(R.id.fragment_container, userAdministrationFragment)
                    .addToBackStack(null)
                    .commit()
        }
        return view
    }

    private fun getUsers(showDialog: Boolean = false): Unit {
        val requestListener: ESRequest = object : ESRequest("/mobile/admin/users", true) {
            override fun onResponseSuccess(response: String?) {
                activity?.runOnUiThread {
                    val esAdministrateUsers = ESParserUtil.parseAdministrateUser(JSONArray(response))
                    // Each response gets a fresh adapter with no filter applied, so the query is
                    // reset right after to match.
                    userAdapter = ESUserAdministrationAdapter(activity, esAdministrateUsers);
                    listUsers.adapter = userAdapter;
                    listUsers.isEnabled = true
                    searchView.setQuery("", false)
                    dismissProgressDialog()
                }
            }
            // Problem, failure and error responses only close the dialog, so the list keeps
            // whatever it showed before.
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
        // The first load and the refresh button pass true, while reloads from the detail screen
        // pass false and show no dialog.
        if(showDialog) showProgressDialog(activity)
        // The request needs the login parameters, and !! throws if getLoginParams returns null.
        val esLoginParams = ESLoginUtil.getLoginParams()!!
        // fz carries the group id read from configuration, sent as text, with 0 passed to getInt
        // as the fallback.
        esLoginParams.put("fz", ESConfiguration.getInt("group_id", 0).toString() + "")
        requestListener.post(esLoginParams)
    }

    companion object {
        val TAG: String = "UserAdministrationListFragment"
    }

}
