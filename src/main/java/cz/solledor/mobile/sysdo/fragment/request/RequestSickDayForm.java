/*
 * Sick-day version of the whole-day, half-day or custom request form; its payloads go to
 * UserRequestManager with bit 24 as the type flag.
 */
package cz.solledor.mobile.sysdo.fragment.request;

import cz.solledor.mobile.sysdo.manager.UserRequestManager;
import org.json.JSONObject;

public class RequestSickDayForm extends RequestSickdayVacationForm {

	public static final long TYPE_FLAG = 1 << 24; // 16777216

	@Override
	protected void sendRequest(JSONObject json) {
		UserRequestManager userRequestManager = new UserRequestManager(getActivity());
		userRequestManager.execute(TYPE_FLAG, json);
	}
}
