/*
 * Lists records not yet synchronized: events that haven't been sent and activity data in the new
 * state. Both kinds are read from Realm once, when the view is created, and are passed to the
 * adapter as one list. The screen shows either the list or a "no data" text. Choosing to edit
 * activity data opens ActivityCreateActivity in edit mode and closes this screen.
 */
package cz.solledor.mobile.sysdo.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import cz.solledor.mobile.sysdo.R
import cz.solledor.mobile.sysdo.activity.ActivityCreateActivity
import cz.solledor.mobile.sysdo.adapter.UnsynchronizedDataAdapter
import cz.solledor.mobile.sysdo.model.ESActivityData
import cz.solledor.mobile.sysdo.model.ESEvent
import cz.solledor.mobile.sysdo.model.UnsynchronizedData
import io.realm.Realm

class UnsynchronizedFragment : Fragment() {

    private lateinit var unsynchronizedAdapter: UnsynchronizedDataAdapter
    private val unsynchronizedDataCallback = object : UnsynchronizedDataAdapter.UnsynchronizedDataCallback {
        override fun editActivityData(activityData: ESActivityData) {
            // The 1000L factor makes the product a Long, so 86400 becomes 86400000 without Int
            // overflow.
            val dateBundle = activityData.startDay * 1000L
            val intent = ActivityCreateActivity.newEditIntent(activity!!,  activityData, dateBundle)
            activity?.startActivity(intent)
            // Because the host is finished, the list is read again from Realm when the screen is
            // next opened, instead of staying on screen with the record that is being edited.
            activity?.finish()

        }
    }

    companion object {
        val TAG = "UnsynchronizedFragment"
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_unsynchronized, container, false)
        val noDataTextView = view.findViewById<TextView>(R.id.fragment_unsynchronized_no_data)
        val unsynchronizedData = view.findViewById<RecyclerView>(R.id.fragment_unsynchronized_items)

        // The context!! throws if the fragment isn't attached.
        unsynchronizedAdapter = UnsynchronizedDataAdapter(context!!, unsynchronizedDataCallback)
        unsynchronizedData?.layoutManager = androidx.recyclerview.widget.LinearLayoutManager(context)
        unsynchronizedData?.adapter = unsynchronizedAdapter
        unsynchronizedData?.isNestedScrollingEnabled = false

        // This is a snapshot taken when the view is created; later changes in Realm don't update
        // it.
        val fragmentData = getData()
        unsynchronizedAdapter.updateData(fragmentData)
        if (fragmentData.isEmpty()){
            unsynchronizedData.visibility = View.GONE
            noDataTextView.visibility = View.VISIBLE
        }else{
            unsynchronizedData.visibility = View.VISIBLE
            noDataTextView.visibility = View.GONE
        }
        return view
    }



    private fun getData(): List<UnsynchronizedData> {
        val realm = Realm.getDefaultInstance()
        val dataList: MutableList<UnsynchronizedData> = mutableListOf()
        // Events with STATUS_NOT_SENT and activity data with STATE_NEW are what this screen lists as
        // unsynchronized.
        // Detached copies, as the list outlives the closed instance.
        val unsynchronizedEvents = realm.copyFromRealm(realm.where(ESEvent::class.java).equalTo("status", ESEvent.STATUS_NOT_SENT).findAll())
        val editedEsActivityData = realm.copyFromRealm(realm.where(ESActivityData::class.java).equalTo("state", ESActivityData.STATE_NEW).findAll())
        realm.close()

        // Unsent events come first in the list, followed by the new activity data.
        dataList.addAll(unsynchronizedEvents!!)
        dataList.addAll(editedEsActivityData!!)

        return dataList
    }


}
