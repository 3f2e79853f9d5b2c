/*
 * Shows a paged list of notifications loaded from the server, with a collapsible filter form for
 * notification type, optional user and reader, and a from/to date range. onCreate reads two
 * configuration flags, and onCreateView binds the views, starts the requests for the filter choice
 * lists and loads the first page. The filter lists are only stored when they arrive and are put
 * into the spinners each time showFilter runs. Every reload (Send, Cancel, top overscroll) sets
 * actualIndex to 0 and clears notifications before calling getNotifications, while a bottom
 * overscroll moves the offset forward and appends the next page. notificationFilterOptions is
 * shared: the form writes it and getNotificationsRequestParams reads it for every request.
 */
package cz.solledor.mobile.sysdo.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import cz.solledor.mobile.sysdo.R
import cz.solledor.mobile.sysdo.adapter.NotificationAdapter
import cz.solledor.mobile.sysdo.adapter.spinner.NotificationFilterTypeAdapter
import cz.solledor.mobile.sysdo.adapter.spinner.NotificationFilterUserAdapter
import cz.solledor.mobile.sysdo.component.ESOverScrollRecyclerView
import cz.solledor.mobile.sysdo.component.picker.date.DatePickerDialog
import cz.solledor.mobile.sysdo.component.picker.date.OnDateSetListener
import cz.solledor.mobile.sysdo.model.notification.ESNotification
import cz.solledor.mobile.sysdo.model.notification.ESNotificationFilterType
import cz.solledor.mobile.sysdo.model.notification.ESNotificationFilterUserReader
import cz.solledor.mobile.sysdo.model.notification.FilterFromToType
import cz.solledor.mobile.sysdo.model.notification.NotificationFilterOptions
import cz.solledor.mobile.sysdo.util.ESConfiguration
import cz.solledor.mobile.sysdo.util.ESLoginUtil
import cz.solledor.mobile.sysdo.util.ESParserUtil
import cz.solledor.mobile.sysdo.util.ESRequest
import cz.solledor.mobile.sysdo.util.EsDateUtil
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class NotificationsFragment : ProgressDialogFragment() {
    /**
     * Read in onCreate; when true the user filter is shown, its list is requested and its spinner
     * value is copied into the filter.
     */
    private var viewUsers = false
    /**
     * Does the same for the reader filter as viewUsers does for the user filter.
     */
    private var adminReaders = false
    /**
     * Offset of the next page sent as "hk". Reloads set it to 0 and each bottom overscroll adds
     * OFFSET_COUNT, so after two bottom overscrolls it is 40.
     */
    private var actualIndex = 0
    private val notificationAdapter = NotificationAdapter()
    /**
     * These three lists stay empty until their request succeeds. The update methods then replace
     * each one with the server list, which has a "-" item at index 0.
     */
    private var users: MutableList<ESNotificationFilterUserReader> = ArrayList()
    private var readers: MutableList<ESNotificationFilterUserReader> = ArrayList()
    private var notificationTypes: MutableList<ESNotificationFilterType> = ArrayList()
    /**
     * Holds every page loaded since the last reload. It is cleared rather than replaced, so the
     * adapter always receives the same list object.
     */
    private val notifications: MutableList<ESNotification> = ArrayList()
    private var noDataContainer: TextView? = null
    private var recyclerView: ESOverScrollRecyclerView? = null
    /**
     * The filter currently applied to requests. Spinner and date choices only reach it through
     * updateFilterValues and the date picker callbacks.
     */
    private var notificationFilterOptions = NotificationFilterOptions()

    /**
     * All of these are assigned in initView, so any access before onCreateView has called it
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var filterLabel: LinearLayout
    private lateinit var filterForm: LinearLayout
    private lateinit var filterUsers: Spinner
    private lateinit var filterReaders: Spinner
    private lateinit var filterTypes: Spinner
    private lateinit var filterFrom: Button
    private lateinit var filterTo: Button
    private lateinit var filterValues: TextView
    private lateinit var filterSend: Button
    private lateinit var filterCancel: Button
    private lateinit var filterUsersContainer: LinearLayout
    private lateinit var filterReadersContainer: LinearLayout



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewUsers = ESConfiguration.getBoolean("view", false)
        adminReaders = ESConfiguration.getBoolean("show_admin_reader", false)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view: View = inflater.inflate(R.layout.fragment_notifications, container, false)
        // Must run before initFilter, which sets the container visibility and click listeners on
        // these lateinit views.
        initView(view)
        noDataContainer = view.findViewById(R.id.fragment_notifications_no_data)
        recyclerView = view.findViewById(R.id.fragment_notification_items)
        recyclerView?.run {
            adapter = notificationAdapter
            isNestedScrollingEnabled = false
        }
        recyclerView?.setOverScrollMethod(object :
            ESOverScrollRecyclerView.OverScrollMethod {
            // Pulling past the top works as a refresh: clearing the list and resetting the offset
            // makes the first page replace the shown items instead of being appended.
            override fun onOverScrollYTop() {
                actualIndex = 0
                notifications.clear()
                getNotifications()
            }

            // Each pull past the bottom asks for the next OFFSET_COUNT items and appends them.
            // Nothing here stops requests once the server has no more data.
            override fun onOverScrollYBottom() {
                actualIndex += OFFSET_COUNT
                getNotifications()
            }
        })

        initFilter()
        getNotifications()
        return view
    }

    private fun initFilter() {
        // These requests run asynchronously. Opening the filter before they succeed shows spinners
        // built from the still-empty lists.
        getFilterNotificationTypes()

        if (adminReaders) {
            getFilterReaders()
            filterReadersContainer.visibility = View.VISIBLE
        } else {
            filterReadersContainer.visibility = View.GONE
        }
        if (viewUsers) {
            getFilterUsers()
            filterUsersContainer.visibility = View.VISIBLE
        } else {
            filterUsersContainer.visibility = View.GONE
        }

        filterLabel.setOnClickListener { showFilter() }
        // Send copies the spinner choices into the filter, closes the form and reloads from offset
        // 0. The dates are already in the filter from the picker callbacks.
        filterSend.setOnClickListener {
            updateFilterValues()
            hideFilter()
            actualIndex = 0
            notifications.clear()
            getNotifications()
        }
        // Cancel resets the filter and the spinners to index 0 before updateFilterValues reads
        // them, so the summary and the next request both reflect the cleared state.
        filterCancel.setOnClickListener {
            clearFilter()
            updateFilterValues()
            hideFilter()
            actualIndex = 0
            notifications.clear()
            getNotifications()
        }
        filterFrom.setOnClickListener { onClickDate(FilterFromToType.TYPE_FROM) }
        filterTo.setOnClickListener { onClickDate(FilterFromToType.TYPE_TO) }


    }

    /**
     * Index 0 is the "-" item added by the update methods. The "-" date text matches what showDate
     * shows for an unset date.
     */
    private fun clearFilter() {
        notificationFilterOptions.clear()

        filterUsers.setSelection(0)
        filterReaders.setSelection(0)
        filterTypes.setSelection(0)
        filterFrom.text = "-"
        filterTo.text = "-"
    }

    /**
     * A selected item with a null id clears that part of the filter. The user and reader parts are
     * only touched when their flag is on, so otherwise they keep their previous value.
     */
    private fun updateFilterValues() {
        if (viewUsers) {
            val notificationUser: ESNotificationFilterUserReader? =
                filterUsers.selectedItem as ESNotificationFilterUserReader?
            if (notificationUser?.id != null) {
                notificationFilterOptions.notificationUser = notificationUser
            } else {
                notificationFilterOptions.notificationUser = null
            }
        }
        // An empty spinner (its list not loaded) selects nothing, which leaves that part unset.
        val notificationType = filterTypes.selectedItem as ESNotificationFilterType?
        if (notificationType?.id != null) {
            notificationFilterOptions.notificationType = notificationType
        } else {
            notificationFilterOptions.notificationType = null
        }
        if (adminReaders) {
            val notificationReader: ESNotificationFilterUserReader? =
                filterReaders.selectedItem as ESNotificationFilterUserReader?
            if (notificationReader?.id != null) {
                notificationFilterOptions.notificationReader = notificationReader
            } else {
                notificationFilterOptions.notificationReader = null
            }
        }
        // The summary text is rebuilt from the whole filter, not only from the parts changed here.
        activity?.runOnUiThread { filterValues.text = notificationFilterOptions.printFilter(requireContext()) }
    }

    private fun hideFilter() {
        activity?.runOnUiThread {
            filterForm.visibility = View.GONE
            recyclerView?.visibility = View.VISIBLE
            filterLabel.visibility = View.VISIBLE
        }
    }

    /**
     * Adapters are rebuilt on every opening from the current lists, so lists that arrived after
     * the first opening appear. The previous selection is restored by indexOf, which depends on
     * how the item class defines equality.
     */
    private fun showFilter() {
        activity?.runOnUiThread {
            filterLabel.visibility = View.GONE
            recyclerView?.visibility = View.GONE

            filterForm.visibility = View.VISIBLE

            filterUsers.adapter = NotificationFilterUserAdapter(requireActivity(), users)
            if (notificationFilterOptions.notificationUser != null) {
                filterUsers.setSelection(users.indexOf(notificationFilterOptions.notificationUser!!))
            }

            filterReaders.adapter = NotificationFilterUserAdapter(requireActivity(), readers)
            if (notificationFilterOptions.notificationReader != null) {
                filterReaders.setSelection(readers.indexOf(notificationFilterOptions.notificationReader!!))
            }

            filterTypes.adapter = NotificationFilterTypeAdapter(requireActivity(), notificationTypes)
            if (notificationFilterOptions.notificationType != null) {
                filterTypes.setSelection(notificationTypes.indexOf(notificationFilterOptions.notificationType!!))
            }
        }
    }

    /**
     * With no date chosen yet, the picker starts at the start of today for "from" and the end of
     * today for "to".
     */
    private fun onClickDate(type: FilterFromToType) {
        val origDate: Long = if (type === FilterFromToType.TYPE_FROM) {
            notificationFilterOptions.dateFrom ?: EsDateUtil.getStartDay(System.currentTimeMillis())
        } else {
            notificationFilterOptions.dateTo ?: EsDateUtil.getEndDay(System.currentTimeMillis())
        }
        val datePicker = DatePickerDialog.getInstance(origDate)
        datePicker.show(parentFragmentManager, "datePicker")
        datePicker.setOnDateSetListener(object : OnDateSetListener {
            // Cancelling the picker removes that bound from the filter instead of keeping the
            // earlier date.
            override fun onClickCancel() {
                if (type === FilterFromToType.TYPE_FROM) {
                    notificationFilterOptions.dateFrom = null
                } else {
                    notificationFilterOptions.dateTo = null
                }
                showDate()
            }

            // Only the date fields are changed, so the time of day comes from origDate. A first
            // "from" choice therefore keeps the start-of-day time and a first "to" choice keeps
            // the end-of-day time, which makes the range cover whole days.
            override fun onDateSet(year: Int, month: Int, day: Int) {
                val calendar = Calendar.getInstance()
                calendar.timeInMillis = origDate
                calendar[Calendar.YEAR] = (year)
                calendar[Calendar.MONTH] = (month)
                calendar[Calendar.DAY_OF_MONTH] = (day)
                if (type === FilterFromToType.TYPE_FROM) {
                    notificationFilterOptions.dateFrom = calendar.timeInMillis
                } else {
                    notificationFilterOptions.dateTo = calendar.timeInMillis
                }
                showDate()
            }
        })
    }

    /**
     * Public, so the picker callbacks can refresh both date buttons together. Each button shows
     * the date or "-".
     */
    fun showDate() {
        val dateFormat = SimpleDateFormat("dd.MM.yyyy", Locale.getDefault())

        activity?.runOnUiThread {
            if (notificationFilterOptions.dateFrom != null) {
                filterFrom.text = dateFormat.format(notificationFilterOptions.dateFrom)
            } else {
                filterFrom.text = "-"
            }

            if (notificationFilterOptions.dateTo != null) {
                filterTo.text = dateFormat.format(notificationFilterOptions.dateTo)
            } else {
                filterTo.text = "-"
            }
        }
    }

    /**
     * On success the parsed list gets a "-" item at index 0 and replaces users. All failure
     * callbacks are empty, so the list keeps its old contents and nothing is shown to the user.
     */
    private fun getFilterUsers() {
        object : ESRequest("/mobile/viewUsers", true) {
            override fun onResponseSuccess(response: String) {
                val filterUsers = ESParserUtil.parseNotificationFilterUsersReaders(response)
                updateUsers(filterUsers)
            }

            override fun onError() {}
            override fun onResponseFailed(response: String) {}
            override fun onResponseProblem(response: String, responseCode: Int) {}
        }.post(ESLoginUtil.getLoginParams())
    }

    /**
     * Works like getFilterUsers, but loads the reader list into readers.
     */
    private fun getFilterReaders() {
        object : ESRequest("/mobile/editReaders", true) {
            override fun onResponseSuccess(response: String) {
                val filterReaders = ESParserUtil.parseNotificationFilterUsersReaders(response)
                updateReaders(filterReaders)
            }

            override fun onError() {}
            override fun onResponseFailed(response: String) {}
            override fun onResponseProblem(response: String, responseCode: Int) {}
        }.post(ESLoginUtil.getLoginParams())
    }

    /**
     * Works like getFilterUsers, but loads the notification types into notificationTypes.
     */
    private fun getFilterNotificationTypes() {
        object : ESRequest("/mobile/notificationTypes", true) {
            override fun onResponseSuccess(response: String) {
                val filterNotificationTypes = ESParserUtil.parseNotificationFilterTypes(response)
                updateNotificationTypes(filterNotificationTypes)
            }

            override fun onError() {}
            override fun onResponseFailed(response: String) {}
            override fun onResponseProblem(response: String, responseCode: Int) {}
        }.post(ESLoginUtil.getLoginParams())
    }

    /**
     * Inserts the "-" item into the received list itself and stores that list. Spinners that are
     * already showing keep their old adapter until showFilter runs again.
     */
    private fun updateUsers(filterUsers: MutableList<ESNotificationFilterUserReader>) {
        val emptyUser = ESNotificationFilterUserReader()
        emptyUser.title = ("-")
        filterUsers.add(0, emptyUser)

        users = filterUsers
    }

    private fun updateReaders(filterReaders: MutableList<ESNotificationFilterUserReader>) {
        val emptyItem = ESNotificationFilterUserReader()
        emptyItem.title = ("-")
        filterReaders.add(0, emptyItem)

        readers = filterReaders
    }

    private fun updateNotificationTypes(types: MutableList<ESNotificationFilterType>) {
        val emptyItem = ESNotificationFilterType()
        emptyItem.title = ("-")
        types.add(0, emptyItem)

        notificationTypes = types
    }

    /**
     * The progress dialog is shown before posting, and every callback dismisses it. Only success
     * changes the data: the parsed page is appended to notifications.
     */
    private fun getNotifications() {
        val request: ESRequest = object : ESRequest("/mobile/notification", true) {
            override fun onResponseSuccess(response: String) {
                val newNotifications = ESParserUtil.parseNotifications(response)
                notifications.addAll(newNotifications)
                updateAdapterData()
                dismissProgressDialog()
            }

            override fun onResponseProblem(response: String, responseCode: Int) {
                dismissProgressDialog()
            }

            override fun onResponseFailed(response: String) {
                dismissProgressDialog()
            }

            override fun onError() {
                dismissProgressDialog()
            }
        }
        showProgressDialog(activity)
        request.post(getNotificationsRequestParams())
    }

    private fun getNotificationsRequestParams(): HashMap<String, String> {
        // Filter and paging keys are written straight into the map returned by
        // ESLoginUtil.getLoginParams(), so entries from an earlier request stay in it unless that
        // getter builds a fresh map each time.
        val params = ESLoginUtil.getLoginParams()

        // Only filter parts that have an id are sent, so an unset part adds no key.
        if (notificationFilterOptions?.notificationType?.id != null) {
            params["pnt"] = (notificationFilterOptions.notificationType?.id).toString()
        }
        if (notificationFilterOptions?.notificationUser?.id != null) {
            params["puser"] = (notificationFilterOptions.notificationUser?.id).toString()
        }
        if (notificationFilterOptions?.notificationReader?.id != null) {
            params["fb"] = (notificationFilterOptions.notificationReader?.id).toString()
        }
        // dates are sent in seconds
        if (notificationFilterOptions?.dateFrom != null) {
            // Integer division drops the milliseconds, for example 1700000000123 ms becomes
            // 1700000000.
            params["aw"] = (notificationFilterOptions.dateFrom?.div(1000)).toString()
        }
        if (notificationFilterOptions?.dateTo != null) {
            params["ay"] = (notificationFilterOptions.dateTo?.div(1000)).toString()
        }

        // paging: offset and page size
        params["hk"] = actualIndex.toString()
        // For the third page, hk is 40 and hl is 20.
        params["hl"] = OFFSET_COUNT.toString()

        return params
    }

    /**
     * An empty result hides the list and shows the no-data text without updating the adapter. The
     * adapter can still hold older items, but they are not visible.
     */
    private fun updateAdapterData() {
        activity?.runOnUiThread {
            if (notifications.isEmpty()) {
                noDataContainer?.visibility = View.VISIBLE
                recyclerView?.visibility = View.GONE
            } else {
                noDataContainer?.visibility = View.GONE
                recyclerView?.visibility = View.VISIBLE
                notificationAdapter.updateData(notifications)
            }
        }
    }

    private fun initView(view: View) {
        filterLabel = view.findViewById(R.id.fragment_notifications_filter_label)
        filterForm = view.findViewById(R.id.fragment_notifications_filter_form)
        filterSend = view.findViewById(R.id.fragment_notifications_filter_send)
        filterUsers = view.findViewById(R.id.fragment_notifications_filter_users)
        filterReaders = view.findViewById(R.id.fragment_notifications_filter_readers)
        filterTypes = view.findViewById(R.id.fragment_notifications_filter_type)
        filterFrom = view.findViewById(R.id.fragment_notifications_filter_from)
        filterTo = view.findViewById(R.id.fragment_notifications_filter_to)
        filterValues = view.findViewById(R.id.fragment_notifications_filter_values)
        filterCancel = view.findViewById(R.id.fragment_notifications_filter_cancel)
        filterUsersContainer = view.findViewById(R.id.fragment_notifications_filter_users_container)
        filterReadersContainer = view.findViewById(R.id.fragment_notifications_filter_readers_container)
    }

    companion object {
        val TAG: String = "NotificationsFragment"
        /**
         * Both the page size sent as "hl" and the step added to actualIndex on each bottom
         * overscroll.
         */
        const val OFFSET_COUNT = 20
    }

    /**
     * Dismissing the dialog also sets recyclerView.run = false, so each path that ends a
     * request also resets the recycler view's run state.
     */
    override fun dismissProgressDialog() {
        super.dismissProgressDialog()
        recyclerView?.run = false
    }
}
