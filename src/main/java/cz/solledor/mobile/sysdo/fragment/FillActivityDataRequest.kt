package cz.solledor.mobile.sysdo.fragment

import android.content.Intent
import cz.solledor.mobile.sysdo.activity.ActivityCreateActivity
import cz.solledor.mobile.sysdo.model.ESEvent
import cz.solledor.mobile.sysdo.model.EsAccessTypeAttribute
import cz.solledor.mobile.sysdo.util.ESParserUtil
import cz.solledor.mobile.sysdo.util.ESRequest
import org.json.JSONException
import org.json.JSONObject

/**
 * Posts to "/mobile/getActivityById". Each outcome either saves the event or hands it to
 * ActivityCreateActivity, then dismisses the dialog.
 */
internal class FillActivityDataRequest(private val attribute: EsAccessTypeAttribute, private val event: ESEvent, private val fragment: KtAccessTypeAttributeFragment) :
    ESRequest("/mobile/getActivityById", true) {
    override fun onResponseSuccess(response: String) {
        try {
            // Set before parsing, so the attribute id is kept even by the save in the
            // JSONException fallback.
            event.accessTypeAttributeId = attribute.activityAttributeId

            val activity = ESParserUtil.parseActivity(JSONObject(response))

            // An editable attribute sends the event on to ActivityCreateActivity without saving it
            // here; once the screen has closed it can't, and the event is saved as it is.
            if (activity.hasEditableAttribute() && fragment.activity != null) {
                val intent = ActivityCreateActivity.newIntent(fragment.activity!!, activity, event)
                // The form's result goes to the terminal that started this screen for result.
                intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT)
                fragment.startActivity(intent)
                fragment.activity?.finish()
            } else {
                fragment.saveEvent(event)

                if (fragment.activity != null)
                    fragment.activity?.finish()
            }
        } catch (e: JSONException) {
            fragment.saveEvent(event)
            e.printStackTrace()
        }

        // Reached after both branches and after a JSONException.
        fragment.dismissProgressDialog()
    }

    override fun onResponseFailed(response: String) {
        fragment.saveEvent(event)
        fragment.dismissProgressDialog()
    }

    override fun onResponseProblem(response: String, responseCode: Int) {
        fragment.saveEvent(event)
        fragment.dismissProgressDialog()
    }

    override fun onError() {
        fragment.saveEvent(event)
        fragment.dismissProgressDialog()
    }
}
