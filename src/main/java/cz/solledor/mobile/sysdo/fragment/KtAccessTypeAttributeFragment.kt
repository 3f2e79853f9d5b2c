/*
 * Lets the user pick one access-type attribute for an event and then records the event. In
 * onCreate the event and the attribute list are read from the host activity's intent, and
 * onCreateView then builds the adapter from them, so onCreate must run first. A click on the
 * registration button with a row selected starts FillActivityDataRequest. That request calls
 * saveEvent, which stores the event in Realm, starts sending and sets the activity result.
 */
package cz.solledor.mobile.sysdo.fragment

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import android.widget.Toast
import cz.solledor.mobile.sysdo.R
import cz.solledor.mobile.sysdo.adapter.ESAccessTypeAttributeAdapter
import cz.solledor.mobile.sysdo.model.ESEvent
import cz.solledor.mobile.sysdo.model.EsAccessTypeAttribute
import cz.solledor.mobile.sysdo.util.ESLoginUtil
import cz.solledor.mobile.sysdo.util.ESSynchronization
import io.realm.Realm

class KtAccessTypeAttributeFragment : ProgressDialogFragment() {
    lateinit var listView: ListView
    lateinit var attributeAdapter: ESAccessTypeAttributeAdapter
    var event: ESEvent? = null
    private var attributes: ArrayList<EsAccessTypeAttribute>? = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // From API 33 the typed getters are used and older versions use the untyped ones; either
        // path leaves the field null when the extra is absent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            event = activity?.intent?.getParcelableExtra("event", ESEvent::class.java)
            attributes = activity?.intent?.getParcelableArrayListExtra("json_attributes_bundle", EsAccessTypeAttribute::class.java)
        } else {
            event = activity?.intent?.extras?.getParcelable("event")
            attributes = activity?.intent?.extras?.getParcelableArrayList("json_attributes_bundle")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_access_type_attribute, container, false)

        // The list here is whatever onCreate read and may be null.
        attributeAdapter = ESAccessTypeAttributeAdapter(activity, attributes)

        listView = view.findViewById(R.id.access_type_attribute_list_view)
        listView.isTextFilterEnabled = false
        listView.adapter = attributeAdapter

        val search = view.findViewById<EditText>(R.id.access_type_attribute_search)
        search.clearFocus()

        search.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            // The selection is cleared before filtering so that it can't point at a row the filter
            // hides; empty text is passed to the filter as null rather than as an empty string.
            override fun afterTextChanged(s: Editable) {
                (listView.adapter as ESAccessTypeAttributeAdapter).apply {
                    clearSelection()
                    if (s.toString().isEmpty())
                        filter.filter(null)
                    else
                        filter.filter(s.toString())
                }
            }
        })

        view.findViewById<Button>(R.id.access_type_attribute_registration).setOnClickListener {
            // With nothing selected only a toast is shown; with a selection, event!! throws if the
            // intent carried no event.
            with(attributeAdapter.selectedItem) {
                if (this != null)
                    fillActivityData(event!!, this)
                else
                    Toast.makeText(activity, R.string.activity_choose_activity, Toast.LENGTH_LONG).show()
            }
        }

        return view
    }

    private fun fillActivityData(event: ESEvent, attribute: EsAccessTypeAttribute) {
        showProgressDialog(context)
        FillActivityDataRequest(attribute, event, this).apply {
            // The request posts the login parameters plus "ja" set to the chosen attribute's
            // activityId; the !! throws when no login parameters are available.
            val params = ESLoginUtil.getLoginParams()!!
            params["ja"] = attribute.activityId.toString()
            post(params)
        }
    }

    /**
     * Runs in its own short transaction and closes the instance before sending; insertOrUpdate
     * replaces a stored event with the same primary key rather than adding a duplicate.
     */
    internal fun saveEvent(event: ESEvent) {
        val realm = Realm.getDefaultInstance()
        realm.executeTransaction {
            it.insertOrUpdate(event)
        }
        realm.close()

        ESSynchronization.sendEvent(activity)
        setResult(event)
    }

    private fun setResult(esEvent: ESEvent) {
        // The caller reads the saved event from the "bundle_event" extra; if the fragment has lost
        // its activity, no result is set.
        val intent = Intent()
        intent.putExtra("bundle_event", esEvent)
        activity?.setResult(Activity.RESULT_OK, intent)
    }

}
