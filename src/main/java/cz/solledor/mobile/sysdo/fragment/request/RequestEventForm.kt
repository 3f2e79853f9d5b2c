/*
 * Builds a form for creating a request event from the hosting activity's intent extras, then sends
 * it as a JSON object through UserRequestManager. The shared state is requestFromDateTime:
 * onCreate sets it, the date and time dialogs change parts of it, and showDateAndTime shows it on
 * the two picker buttons. The reader spinner drives the access type spinner, because every reader
 * selection rebuilds the access type adapter from that reader's own list.
 */
package cz.solledor.mobile.sysdo.fragment.request

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import androidx.fragment.app.Fragment
import cz.solledor.mobile.sysdo.R
import cz.solledor.mobile.sysdo.adapter.RequestEventAccessTypeAdapter
import cz.solledor.mobile.sysdo.adapter.RequestEventReaderAdapter
import cz.solledor.mobile.sysdo.component.picker.date.DatePickerDialog
import cz.solledor.mobile.sysdo.component.picker.date.OnDateSetListener
import cz.solledor.mobile.sysdo.component.picker.time.TimePickerDialog
import cz.solledor.mobile.sysdo.manager.UserRequestManager
import cz.solledor.mobile.sysdo.model.AccessType
import cz.solledor.mobile.sysdo.model.ESRequestType
import cz.solledor.mobile.sysdo.model.ReaderAccessType
import cz.solledor.mobile.sysdo.util.EsDateUtil
import org.json.JSONException
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

class RequestEventForm : Fragment() {

    private lateinit var datePickerFrom:Button
    private lateinit var reader:Spinner
    private lateinit var accessType: Spinner
    private lateinit var timePicker: Button
    private lateinit var requestNote: EditText

    /**
     * Milliseconds value that holds both the date and the time of the request; the buttons show it
     * and the send button reads it.
     */
    internal var requestFromDateTime: Long = 0

    private var requestType: ESRequestType? = null

    companion object {
        /**
         * Passed as the first argument to UserRequestManager.execute, next to the JSON payload.
         */
        const val TYPE_FLAG = -1L
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reset before reading the extras; if the extras lack "dateBundle", getLong returns 0 and
        // that 0 is what gets converted.
        requestFromDateTime = 0

        //retrieve request type and date from intent
        val b = activity?.intent?.extras
        // Without extras, requestType stays null, so the reader spinner holds only its placeholder
        // entry.
        if (b != null) {
            requestType = b.getParcelable("requestType")

            requestFromDateTime = b.getLong("dateBundle")
            requestFromDateTime = EsDateUtil.toGmtTime(requestFromDateTime, TimeZone.getDefault())
        } else {
            requestFromDateTime = System.currentTimeMillis()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_request_event, container, false)

        //retrieve components
        datePickerFrom = view.findViewById(R.id.request_date_picker_from)
        reader = view.findViewById(R.id.request_reader)
        accessType = view.findViewById(R.id.request_access_type)
        timePicker = view.findViewById(R.id.request_time_picker_from)
        requestNote = view.findViewById(R.id.request_note)
        val sendBtn = view.findViewById<Button>(R.id.request_send)

        // Both calls need the views bound above, since the lateinit fields would throw if read
        // earlier.
        showDateAndTime()
        initSpinnerAdapters()

        datePickerFrom.setOnClickListener {
            val datePickerDialog = DatePickerDialog.getInstance(requestFromDateTime)
            datePickerDialog.show(parentFragmentManager,"datePicker")
            datePickerDialog.setOnDateSetListener(object : OnDateSetListener {
                override fun onDateSet(year: Int, month: Int, day: Int) {
                    val cal = Calendar.getInstance()
                    // Starts from the current value so that only year, month and day change; a
                    // value showing 14:30 still shows 14:30 after a new day is picked.
                    cal.timeInMillis = requestFromDateTime
                    cal.set(Calendar.YEAR, year)
                    cal.set(Calendar.MONTH, month)
                    cal.set(Calendar.DAY_OF_MONTH, day)

                    requestFromDateTime = cal.timeInMillis
                    showDateAndTime()
                }

                override fun onClickCancel() {
                    //do nothing
                }

            })
        }

        timePicker.setOnClickListener {
            val timePickerDialog = TimePickerDialog.getInstance(requestFromDateTime)
            timePickerDialog.show(parentFragmentManager,"timePicker")
            timePickerDialog.setOnTimeSetListener { hour, minute, _ ->
                val cal = Calendar.getInstance()
                // Starts from the current value so that the date, seconds and milliseconds stay as
                // they were and only hour and minute change.
                cal.timeInMillis = requestFromDateTime
                cal.set(Calendar.HOUR_OF_DAY, hour)
                cal.set(Calendar.MINUTE, minute)
                requestFromDateTime = cal.timeInMillis
                showDateAndTime()
            }
        }

        sendBtn.setOnClickListener{
            val json = JSONObject()

            val note =  requestNote.text.toString()
            // On a JSONException the stack trace is printed and the request is still sent with
            // whatever keys were put.
            try {
                json.put("hg", note)
                // Converted with EsDateUtil.gmtToTime and divided by 1000 to send whole seconds,
                // for example 90500 ms becomes 90.
                json.put("ra", EsDateUtil.gmtToTime(requestFromDateTime, TimeZone.getDefault()) / 1000)
                // If the user never changed the selection, index 0 is the placeholder reader, and
                // its placeholder access type is what gets sent.
                val selectedReader = reader.selectedItem as ReaderAccessType
                val at = accessType.selectedItem as AccessType
                json.put("rri", selectedReader.readerId)
                json.put("ati", at.accessTypeId)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            UserRequestManager(activity).execute(TYPE_FLAG, json)
        }

        return view
    }

    private fun initSpinnerAdapters(){
        reader.adapter  = RequestEventReaderAdapter(activity, getSpinnerData().asIterable().toList())
        reader.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Each reader selection replaces the access type adapter, so any access type
                // chosen earlier is reset.
                initAccessTypes()
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }
        }
    }

    private fun getSpinnerData():MutableList<ReaderAccessType>{
        val list = mutableListOf<ReaderAccessType>()

        val chooseAccessTypeTxt = getString(R.string.request_create_choose_access_type)
        val chooseReaderTxt = getString(R.string.request_create_choose_reader)
        // Placeholder reader carrying one placeholder access type, so the access spinner has an
        // entry before a real reader is chosen.
        val chooseReader = ReaderAccessType()
        chooseReader.readerName = chooseReaderTxt
        val chooseReaderTypes = chooseReader.accessTypes
        val chooseTypeOption = AccessType()
        chooseTypeOption.accessTypeName = chooseAccessTypeTxt
        chooseReaderTypes.add(chooseTypeOption)

        // Inserted first so the placeholder is the spinner's initial selection.
        list.add(0,chooseReader)

        // A null requestType or a null list leaves only the placeholder.
        val accesses = requestType?.readerAccessTypes
        if (accesses != null) {
            list.addAll(accesses)
        }

        return list
    }


    private fun initAccessTypes(){
        val selected = reader.selectedItem as ReaderAccessType
        // Reads the reader spinner's current item, so it must run after the reader adapter is set.
        accessType.adapter = RequestEventAccessTypeAdapter(context,selected.accessTypes)
    }

    internal fun showDateAndTime(){
        // Uses the default locale and device time zone; format accepts the Long directly as epoch
        // milliseconds.
        val dateFormat = SimpleDateFormat("dd.MM.yyyy", Locale.getDefault())
        datePickerFrom.text = dateFormat.format(requestFromDateTime)

        val timeFormat = SimpleDateFormat("HH:mm", Locale.getDefault())
        timePicker.text = timeFormat.format(requestFromDateTime)
    }
}
