/*
 * Builds a form from an activity's attribute definitions, one data-bound row per attribute, and
 * pre-fills the rows from stored values when an existing record is edited. On send it validates
 * every row, joins the rows' JSON into one array string and wraps it in an ESActivityData. That
 * record is posted to "/mobile/createActivity" when online, or stored in Realm when offline.
 * onCreate reads the intent extras into fields that the row builders and createActivityData read
 * later, so it must run before onCreateView. The start-time row and an access-template time row
 * share two listener fields, which carry default times from the "/mobile/activityTimelength"
 * response into those rows.
 */
package cz.solledor.mobile.sysdo.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding

import cz.solledor.mobile.sysdo.R
import cz.solledor.mobile.sysdo.activity.ActivityPreviewActivity
import cz.solledor.mobile.sysdo.adapter.ESActivityEnumAdapter
import cz.solledor.mobile.sysdo.component.picker.time.OnTimeSetListener
import cz.solledor.mobile.sysdo.component.picker.time.TimePickerDialog
import cz.solledor.mobile.sysdo.databinding.AttributeActivityBoolBinding
import cz.solledor.mobile.sysdo.databinding.AttributeActivityEnumBinding
import cz.solledor.mobile.sysdo.databinding.AttributeActivityTextBinding
import cz.solledor.mobile.sysdo.databinding.AttributeActivityTimeBinding
import cz.solledor.mobile.sysdo.databinding.AttributeActivityTimeLengthFsmBinding
import cz.solledor.mobile.sysdo.databinding.AttributeActivityUnknownBinding
import cz.solledor.mobile.sysdo.databinding.AttributeStartTimeBinding
import cz.solledor.mobile.sysdo.model.ESActivity
import cz.solledor.mobile.sysdo.model.ESActivityData
import cz.solledor.mobile.sysdo.model.ESEvent
import cz.solledor.mobile.sysdo.model.activity.EsActivityAttribute
import cz.solledor.mobile.sysdo.model.activity.EsActivityAttributeDataBool
import cz.solledor.mobile.sysdo.model.activity.EsActivityAttributeDataEnum
import cz.solledor.mobile.sysdo.model.activity.EsActivityAttributeDataText
import cz.solledor.mobile.sysdo.model.activity.EsActivityAttributeDataTime
import cz.solledor.mobile.sysdo.model.activity.EsActivityAttributeDataTimeLengthFsm
import cz.solledor.mobile.sysdo.model.activity.EsActivityAttributeDataUnknown
import cz.solledor.mobile.sysdo.model.activity.EsActivityDataValue
import cz.solledor.mobile.sysdo.model.activity.EsActivityEnumValue
import cz.solledor.mobile.sysdo.model.activity.EsActivityStartTime
import cz.solledor.mobile.sysdo.util.ESLoginUtil
import cz.solledor.mobile.sysdo.util.ESParserUtil
import cz.solledor.mobile.sysdo.util.ESRequest
import cz.solledor.mobile.sysdo.util.ESSettingUtil
import cz.solledor.mobile.sysdo.util.ESSynchronization
import cz.solledor.mobile.sysdo.util.EsDateUtil

import io.realm.Realm

import java.util.ArrayList
import java.util.Calendar
import java.util.TimeZone

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Hosts the form; progress dialogs come from ProgressDialogFragment and wrap each server request.
 */
class KtActivityCreateFragment : ProgressDialogFragment() {

    companion object {
        const val REQUEST_UPDATED_OK = 1
        val TAG = KtActivityCreateFragment::class.java.simpleName
    }

    /**
     * Holds one row per attribute in definition order; createActivityData walks its children by
     * index and reads each child's binding back, so only data-bound rows should be added here.
     */
    private lateinit var formContainer: LinearLayout
    /**
     * Holds at most one child, the start-time row at index 0, and only when flag bit 2 of
     * esActivity is set; activityStartTime reads it from that index.
     */
    private lateinit var formStartTime: LinearLayout
    /**
     * Set in onCreateView; every row builder uses inflater!!, so no builder may run before
     * onCreateView.
     */
    private var inflater: LayoutInflater? = null
    private var container: ViewGroup? = null

    /**
     * Day in milliseconds from the "date_bundle" extra; it is sent and stored in seconds as
     * startDay / 1000.
     */
    private var startDay: Long = 0
    /**
     * startDay passed through toGmtTime with the device's default zone; time rows use it as their
     * base and fallback timestamp.
     */
    private var startDayLocal: Long = 0

    /**
     * Set only in edit mode; the start-time row shows it instead of the current time.
     */
    private var editStartTime: Long? = null
    /**
     * Stored attribute values of the edited record, matched to attributes by systemId; empty when
     * creating, so the builders keep their defaults.
     */
    private var dataValues: List<EsActivityDataValue> = ArrayList()

    /**
     * Set only in edit mode, and read with !! only in the edit branch of createActivityData.
     */
    private var activityDataId: Int? = null
    /**
     * Copied onto every record before it is sent or saved; it keeps UNKNOWN_SYSTEM_ID unless an
     * edited record supplies its own id.
     */
    private var activityDataSystemId: Int = ESActivityData.UNKNOWN_SYSTEM_ID
    private var isEdit: Boolean = false

    private var esActivity: ESActivity? = null
    private var esEvent: ESEvent? = null

    /**
     * The getInitStartTime response calls both listeners with refresh false, so they do not start
     * another request; either may stay null if its row was never built.
     */
    private var onStartTimeChangeListener: OnTimeSetListener? = null
    private var onTimeLengthChangeListener: OnTimeSetListener? = null

    /**
     * True when an "event_activity" extra is present; a successful send then attaches the data to
     * the event, sends the event and sets a result instead of opening the preview.
     */
    private var sendWithEvent: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The "date_bundle" extra is required: the !! throws if it is missing.
        startDay = activity?.intent?.extras?.getLong("date_bundle")!!
        val timeZone = TimeZone.getDefault()

        startDayLocal = EsDateUtil.toGmtTime(startDay, timeZone)

        esActivity = activity?.intent?.getParcelableExtra("activity_data")
        esEvent = activity?.intent?.extras?.getParcelable("event_activity")

        sendWithEvent = esEvent != null

        // An "attribute_data" extra switches the fragment into edit mode and replaces the
        // esActivity taken from "activity_data" with the record's own activity.
        activity?.intent?.extras?.getParcelable<ESActivityData>("attribute_data")?.let {
            isEdit = true
            esActivity = it.esActivity
            activityDataId = it.id
            activityDataSystemId = it.systemId
            // The record's data must be a JSON array string; JSONArray throws JSONException
            // otherwise.
            dataValues = ESParserUtil.parseActivityDataValue(JSONArray(it.data))

            // Converted the same way as startDayLocal, so the start-time row shows it on the same
            // scale as the other time rows.
            editStartTime = EsDateUtil.toGmtTime(it.timeMilis, TimeZone.getDefault())
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The layout is inflated without attaching it, as the fragment manager adds the returned
        // view; container is kept for later inflation of attribute rows.
        val view = inflater.inflate(R.layout.fragment_create_activity, container, false)
        // Both are stored before renderForm, because the row builders inflate through this
        // inflater.
        this.inflater = inflater
        this.container = container
        formContainer = view.findViewById(R.id.activity_component_container)
        formStartTime = view.findViewById(R.id.activity_start_time)

        val activitySend = view.findViewById<Button>(R.id.activity_send)
        // Each click re-reads and re-validates all rows, so the form can be sent again after a
        // failed validation.
        activitySend.setOnClickListener { createActivityData() }

        renderForm()

        return view
    }

    /**
     * Reads the timestamp held by the start-time row when flag bit 2 is set; without that row the
     * current time is used, so such activities are sent with the moment of sending.
     */
    private val activityStartTime: Long
        get() {
            val binding = if (esActivity?.getFlagBit(2) == true) DataBindingUtil.getBinding<ViewDataBinding>(formStartTime.getChildAt(0)) as AttributeStartTimeBinding else null
            return binding?.startTime?.timestamp ?: System.currentTimeMillis()
        }

    private fun renderForm() {
        // esActivity.data holds the attribute definitions as a JSON array; each definition becomes
        // one row.
        val attributes = ESParserUtil.parseActivityComponent(JSONArray(esActivity?.data))

        // Clearing first keeps a repeated call from duplicating rows.
        formContainer.removeAllViews()
        for (attr in attributes) {
            // Several types share a builder: INT, STRING and HTML use the text row, both
            // TIME_LENGTH types use the time row without a date, DATE_TIME shows the date, and
            // ENUM and EXTERNAL_SYSTEM use the spinner; any other type gets a placeholder row that
            // still takes part in validation and JSON.
            val binding = when (attr.type) {
                EsActivityAttribute.TYPE_INT -> getTextComponent(attr)
                EsActivityAttribute.TYPE_STRING -> getTextComponent(attr)
                EsActivityAttribute.TYPE_TIME_LENGTH -> getTimeComponent(attr, false)
                EsActivityAttribute.TYPE_BOOL -> getBoolComponent(attr)
                EsActivityAttribute.TYPE_DATE_TIME -> getTimeComponent(attr, true)
                EsActivityAttribute.TYPE_HTML -> getTextComponent(attr)
                EsActivityAttribute.TYPE_ENUM -> getEnumComponent(attr)
                EsActivityAttribute.TYPE_EXTERNAL_SYSTEM -> getEnumComponent(attr)
                EsActivityAttribute.TYPE_TIME_LENGTH_FSM -> getTimeLengthFsmComponent(attr)
                EsActivityAttribute.TYPE_TIME_LENGTH_ACCESS_TEMPLATE -> getTimeComponent(attr, false)
                EsActivityAttribute.TYPE_TIME_LENGTH_FSM_ACCESS_TEMPLATE -> getTimeLengthFsmComponent(attr)
                else -> getUnknownComponent(attr)
            }

            formContainer.addView(binding.root)
        }

        // Built after the attribute loop, so an access-template time row has already set
        // onTimeLengthChangeListener when this row triggers getInitStartTime.
        if (esActivity?.getFlagBit(2) == true) {
            val binding = getStartTimeComponent()
            formStartTime.addView(binding.root)
        }
    }

    /**
     * Asks for default times without a chosen start time.
     */
    private fun getInitStartTime() {
        getInitStartTime(null)
    }

    /**
     * In edit mode it returns at once, so stored times are never overwritten by server defaults.
     */
    private fun getInitStartTime(startTime: Long?) {
        if (isEdit) return

        showProgressDialog(activity)

        val esRequest = object : ESRequest("/mobile/activityTimelength", true) {
            override fun onResponseSuccess(response: String) {
                // The response is parsed into separate hour and minute parts for the start time
                // and for the time length.
                val esActivityStartTime = ESParserUtil.parseActivityStartTime(JSONObject(response))

                onStartTimeChangeListener?.onTimeSet(esActivityStartTime.getStartTimeHour(), esActivityStartTime.getStartTimeMinutes(), false)
                onTimeLengthChangeListener?.onTimeSet(esActivityStartTime.getTimeLengthHour(), esActivityStartTime.getTimeLengthMinutes(), false)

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
        // getLoginParams is assumed non-null; the !! throws otherwise.
        val params = ESLoginUtil.getLoginParams()!!
        params.put("ja", esActivity?.systemId.toString())
        // The day goes in seconds; "jp" is added only when the user picked a start time.
        params.put("jo", (startDay / 1000).toString())
        if (startTime != null) {
            // gmtToTime undoes the toGmtTime conversion that the displayed timestamps went through
            // before the value is sent in seconds.
            params.put("jp", (EsDateUtil.gmtToTime(startTime, TimeZone.getDefault()) / 1000).toString())
        }
        esRequest.post(params)

    }

    /**
     * Builds the state-machine time-length row; if several stored values share the attribute's
     * systemId, the last one wins.
     */
    private fun getTimeLengthFsmComponent(attr: EsActivityAttribute): AttributeActivityTimeLengthFsmBinding {
        val binding = AttributeActivityTimeLengthFsmBinding.inflate(inflater!!)
        val fsm = EsActivityAttributeDataTimeLengthFsm(attr.type, attr.systemId, attr.title)
        for (value in dataValues) {
            if (fsm.systemId == value.systemId) {
                // The formatted text is shown, and the raw value is kept as the seconds.
                fsm.value = value.formattedValue
                fsm.seconds = value.value
            }
        }
        binding.attributeData = fsm
        return binding
    }

    private fun getStartTimeComponent(): AttributeStartTimeBinding {
        val binding = AttributeStartTimeBinding.inflate(inflater!!)
        // A new record starts at the current time; an edited one starts at its stored start time.
        val esActivityStartTime = EsActivityStartTime(editStartTime ?: System.currentTimeMillis())
        binding.startTime = esActivityStartTime
        // Keeps the date, seconds and milliseconds of startDay and replaces only the hour and
        // minute in the default zone; rebinding refreshes the view.
        onStartTimeChangeListener = OnTimeSetListener { hour, minute, refresh ->
            val cl = Calendar.getInstance()
            cl.timeInMillis = startDay
            cl[Calendar.HOUR_OF_DAY] = hour
            cl[Calendar.MINUTE] = minute
            esActivityStartTime.timestamp = cl.timeInMillis
            binding.startTime = esActivityStartTime

            if (refresh)
                // Only a refresh request asks the server for defaults matching the new start time;
                // the response calls this listener again with refresh false, which ends the cycle.
                getInitStartTime(esActivityStartTime.timestamp)
        }
        // Runs while the view is being built, so a new record shows a progress dialog as soon as
        // the form opens.
        getInitStartTime()
        binding.activityComponentTimePicker.setOnClickListener {
            // The picker opens on the row's current time and reports back through the shared
            // listener.
            val dialog = TimePickerDialog.getInstance(esActivityStartTime.timestamp)
            dialog.show(parentFragmentManager, "TimePicker")
            dialog.setOnTimeSetListener(onStartTimeChangeListener)
        }
        return binding
    }

    /**
     * Builds a time or date-time row; a stored date-time value is seconds since the epoch, and any
     * other stored value is an offset in seconds from startDayLocal.
     */
    private fun getTimeComponent(attr: EsActivityAttribute, showDate: Boolean): AttributeActivityTimeBinding {
        val binding = AttributeActivityTimeBinding.inflate(inflater!!)
        var timestamp: Long = startDayLocal
        // Optional attributes start at -1, meaning no value; required ones start at the day
        // itself.
        if (attr.required == 0)
            timestamp = -1
        for (value in dataValues) {
            if (attr.systemId == value.systemId) {
                timestamp = if (value.isDateTime)
                    // For a stored "5400" that is not a date-time, the result is startDayLocal +
                    // 5,400,000 ms, which is 1:30 on that day.
                    EsDateUtil.toGmtTime(value.value.toLong() * 1000L, TimeZone.getDefault())
                else
                    startDayLocal + value.value.toLong() * 1000L
            }
        }
        // Base for the picker and for the listeners below; a row without a value opens the picker
        // at the start of the day.
        var startTime = if (timestamp == -1L) startDayLocal else timestamp

        var esActivityAttributeDataTime =
            EsActivityAttributeDataTime(attr.type, attr.systemId, attr.title, attr.required, timestamp, showDate)
        binding.attributeData = esActivityAttributeDataTime

        // Only the access-template length row registers the shared listener, so server defaults
        // reach it; a later row of this type replaces an earlier row's listener.
        if (attr.type == EsActivityAttribute.TYPE_TIME_LENGTH_ACCESS_TEMPLATE) {
            onTimeLengthChangeListener = OnTimeSetListener { hour, minute, refresh ->
                val cl = Calendar.getInstance()
                cl.timeInMillis = startTime
                cl[Calendar.HOUR_OF_DAY] = hour
                cl[Calendar.MINUTE] = minute
                // The captured startTime is updated so the next picker opens on the chosen time;
                // both listeners and the clear button share this variable.
                startTime = cl.timeInMillis
                esActivityAttributeDataTime.setTimestamp(startTime)
                binding.attributeData = esActivityAttributeDataTime
            }
        }

        binding.activityComponentTimePicker.setOnClickListener {
            val dialog = TimePickerDialog.getInstance(startTime)
            dialog.show(parentFragmentManager, "TimePicker")
            dialog.setOnTimeSetListener { hour, minute, refresh ->
                val cl = Calendar.getInstance()
                cl.timeInMillis = startTime
                cl[Calendar.HOUR_OF_DAY] = hour
                cl[Calendar.MINUTE] = minute
                startTime = cl.timeInMillis
                esActivityAttributeDataTime.setTimestamp(startTime)
                binding.attributeData = esActivityAttributeDataTime
            }
        }

        // Clearing sets the value back to -1 and the picker base back to the day start, by
        // replacing the data object the row is bound to.
        binding.activityComponentTimePickerClear.setOnClickListener {
            startTime = startDayLocal
            esActivityAttributeDataTime =
                EsActivityAttributeDataTime(attr.type, attr.systemId, attr.title, attr.required, -1L, showDate)
            binding.attributeData = esActivityAttributeDataTime
        }
        return binding
    }

    private fun getUnknownComponent(attr: EsActivityAttribute): AttributeActivityUnknownBinding {
        val binding = AttributeActivityUnknownBinding.inflate(inflater!!)
        binding.attributeData = EsActivityAttributeDataUnknown(attr.type, attr.systemId, attr.title, attr.required)
        return binding
    }

    /**
     * Builds a spinner row; the chosen entry is read from the spinner only in createActivityData,
     * not stored here.
     */
    private fun getEnumComponent(attr: EsActivityAttribute): AttributeActivityEnumBinding {
        val binding = AttributeActivityEnumBinding.inflate(inflater!!)
        binding.attributeData = EsActivityAttributeDataEnum(attr.type, attr.systemId, attr.title, attr.required)
        binding.attributeActivitySpinner.setAdapter(ESActivityEnumAdapter(
                requireActivity(),
                attr.enum
            ))
        // Uses the first stored value for this attribute; it must parse as an integer, since toInt
        // throws NumberFormatException otherwise.
        val dataValue = dataValues.firstOrNull { it.systemId == attr.systemId }?.value
        // The stored value is matched against the systemId of each enum entry; without a stored
        // value nothing matches, so pos is -1.
        val pos = attr.enum.indexOfFirst { dataValue != null && it.systemId == dataValue.toInt() }
        binding.attributeActivitySpinner.setSelection(pos)
        return binding
    }

    private fun getBoolComponent(attr: EsActivityAttribute): AttributeActivityBoolBinding {
        val binding = AttributeActivityBoolBinding.inflate(inflater!!)
        val esActivityAttributeDataBool =
            EsActivityAttributeDataBool(attr.type, attr.systemId, attr.title, attr.required)
        for (value in dataValues) {
            if (esActivityAttributeDataBool.systemId == value.systemId) {
                // Only the string "1" gives true; any other stored value gives false.
                esActivityAttributeDataBool.isValue = (value.value == "1")
            }
        }
        binding.attributeData = esActivityAttributeDataBool
        return binding
    }

    private fun getTextComponent(attr: EsActivityAttribute): AttributeActivityTextBinding {
        val binding = AttributeActivityTextBinding.inflate(inflater!!)
        val esActivityAttributeDataText =
            EsActivityAttributeDataText(attr.type, attr.systemId, attr.title, attr.required, attr.isMultiLine)
        for (value in dataValues) {
            if (esActivityAttributeDataText.systemId == value.systemId) {
                // If several stored values share the systemId, the last one's formatted text is
                // used.
                esActivityAttributeDataText.value = value.formattedValue
            }
        }
        binding.attributeData = esActivityAttributeDataText
        return binding
    }

    /**
     * Validates every row and builds the JSON array by string concatenation; rows with jsonStrings
     * A, B and C give "[A,B,C]". All rows are checked even after a failure, so every invalid row
     * is marked at once.
     */
    private fun createActivityData() {
        var json = "["
        var isValid = true

        for (i in 0 until formContainer.childCount) {
            // The binding type of each child decides which branch below validates it and adds its
            // JSON.
            val binding: ViewDataBinding? = DataBindingUtil.getBinding(formContainer.getChildAt(i))

            val errorColor = ContextCompat.getColor(requireActivity(), R.color.activity_form_background_error)
            val containerColor = ContextCompat.getColor(requireActivity(), R.color.activity_form_background)

            // Each branch paints its row with the error colour when invalid and with the normal
            // colour otherwise, which clears marks left by an earlier attempt.
            if (binding is AttributeActivityUnknownBinding) {
                if (!binding.attributeData!!.isValid) {
                    binding.attributeActivityContainer.setBackgroundColor(errorColor)
                    isValid = false
                } else
                    binding.attributeActivityContainer.setBackgroundColor(containerColor)
                json += binding.attributeData?.jsonString
            }

            if (binding is AttributeActivityTextBinding) {
                if (!binding.attributeData!!.isValid) {
                    binding.attributeActivityContainer.setBackgroundColor(errorColor)
                    isValid = false
                } else
                    binding.attributeActivityContainer.setBackgroundColor(containerColor)
                json += binding.attributeData?.jsonString
            }

            if (binding is AttributeActivityTimeBinding) {
                if (!binding.attributeData!!.isValid) {
                    binding.attributeActivityContainer.setBackgroundColor(errorColor)
                    isValid = false
                } else
                    binding.attributeActivityContainer.setBackgroundColor(containerColor)
                json += binding.attributeData?.jsonString
            }

            if (binding is AttributeActivityTimeLengthFsmBinding) {
                if (!binding.attributeData!!.isValid) {
                    binding.attributeActivityContainer.setBackgroundColor(errorColor)
                    isValid = false
                } else
                    binding.attributeActivityContainer.setBackgroundColor(containerColor)
                json += binding.attributeData?.jsonString
            }

            if (binding is AttributeActivityBoolBinding) {
                if (!binding.attributeData!!.isValid) {
                    binding.attributeActivityContainer.setBackgroundColor(errorColor)
                    isValid = false
                } else
                    binding.attributeActivityContainer.setBackgroundColor(containerColor)
                json += binding.attributeData?.jsonString
            }

            if (binding is AttributeActivityEnumBinding) {
                // The spinner does not update the bound data on its own, so the selection is
                // copied in before validation.
                binding.attributeData?.value = binding.attributeActivitySpinner.selectedItem as EsActivityEnumValue?
                if (!binding.attributeData!!.isValid) {
                    binding.attributeActivityContainer.setBackgroundColor(errorColor)
                    isValid = false
                } else
                    binding.attributeActivityContainer.setBackgroundColor(containerColor)
                json += binding.attributeData?.jsonString
            }

            // A comma follows every child except the last, whatever its binding type.
            if (i != formContainer.childCount - 1)
                json += ","
        }
        json += "]"

        if (isValid) {
            // The start time is converted back with gmtToTime and sent in whole seconds.
            val time = (EsDateUtil.gmtToTime(activityStartTime, TimeZone.getDefault()) / 1000).toInt()

            val activityData: ESActivityData = if (isEdit) {
                // The edit constructor takes the existing id, so insertOrUpdate replaces the
                // stored record; a new record is built without one.
                ESActivityData(activityDataId!!, (startDay / 1000).toInt(), time, json, esActivity!!.systemId)
            } else {
                ESActivityData(
                    (startDay / 1000).toInt(),
                    time,
                    json,
                    esActivity!!.systemId
                )
            }
            // This becomes the "jr" parameter of the request, and the server's returned id
            // replaces it after a successful send.
            activityData.systemId = activityDataSystemId
            activityData.setActivityTitle(esActivity?.title)

            processActivityData(activityData)
        } else
            Toast.makeText(activity, R.string.activity_send_fill_required_fields, Toast.LENGTH_LONG).show()
    }

    private fun processActivityData(activityData: ESActivityData) {
        // The setting check alone decides whether the record is posted or only stored locally.
        if (ESSettingUtil.isOnline(context)) {
            validateActivityData(activityData)
        } else {
            saveOfflineActivity(activityData)
        }
    }

    private fun saveOfflineActivity(activityData: ESActivityData) {
        // The record is stored in Realm for a later send; the preview for the same day is opened
        // and this screen is closed.
        Realm.getDefaultInstance().executeTransaction { realm -> realm.insertOrUpdate(activityData) }
        startActivity(ActivityPreviewActivity.newIntent(requireActivity(), startDay))
        activity?.finish()
    }

    /**
     * Posts the record and reads a JSON reply: "js" is the status, where only 1 counts as success,
     * "jt" is a message, and "jr" is the server id of the record.
     */
    private fun validateActivityData(activityData: ESActivityData) {
        showProgressDialog(activity)

        val esRequest = object : ESRequest("/mobile/createActivity", true) {
            override fun onResponseSuccess(response: String) {
                // Toasts, Realm writes and finishing the screen are posted to the main thread.
                activity?.runOnUiThread {
                    var responseCode = 0
                    var message = ""
                    var id = 0
                    try {
                        val jsonResponse = JSONObject(response)
                        responseCode = jsonResponse.getInt("js")
                        message = jsonResponse.getString("jt")
                        // If "jr" is missing, id stays 0 and the success toast is skipped as well.
                        try {
                            id = jsonResponse.getInt("jr")
                            if (!sendWithEvent)
                                Toast.makeText(activity, message, Toast.LENGTH_LONG).show()
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }

                    // Any parse failure leaves responseCode at 0, which shows the message toast,
                    // possibly with an empty message.
                    if (responseCode == 1) {
                        val realm = Realm.getDefaultInstance()
                        // The event and the record are written in the same transaction; the record
                        // is marked as sent and given the server id.
                        realm.executeTransaction {
                            if (sendWithEvent) {
                                esEvent?.setActivityData(activityData)
                                realm.insertOrUpdate(esEvent!!)

                                ESSynchronization.sendEvent(activity)

                                setResult(esEvent!!)
                            }
                            activityData.setState(ESActivityData.STATE_SEND)
                            activityData.systemId = id
                            realm.insertOrUpdate(activityData)
                        }
                        // With an event the caller gets the result set in setResult; otherwise the
                        // preview for the day is opened.
                        if (!sendWithEvent){
                            startActivity(ActivityPreviewActivity.newIntent(activity!!, startDay))
                        }
                        activity?.finish()
                    } else
                        Toast.makeText(activity, message, Toast.LENGTH_LONG).show()
                }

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
        // The record's fields are sent as-is: startDay and time are already in seconds.
        val params = ESLoginUtil.getLoginParams()!!
        params.put("ja", activityData.activitySystemId.toString())
        params.put("data", activityData.data)
        params.put("jo", activityData.startDay.toString())
        params.put("jp", activityData.time.toString())
        params.put("jr", activityData.systemId.toString())

        // "jy" is added only when the data is sent together with an event.
        if (sendWithEvent)
            params.put("jy", "true")

        esRequest.post(params)
    }

    /**
     * Returns the updated event to the calling activity as RESULT_OK.
     */
    private fun setResult(esEvent: ESEvent) {
        val intent = Intent()
        // The caller reads the event under "bundle_event".
        intent.putExtra("bundle_event", esEvent)
        activity?.setResult(Activity.RESULT_OK, intent)
    }

    /**
     * Request callbacks call this, so the toast is posted to the main thread.
     */
    private fun showErrorToast() {
        activity?.runOnUiThread { Toast.makeText(activity, R.string.activity_send_error, Toast.LENGTH_LONG).show() }
    }
}
