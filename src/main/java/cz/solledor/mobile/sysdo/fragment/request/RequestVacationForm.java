/*
 * Vacation version of the whole-day, half-day or custom request form; its payloads go to
 * UserRequestManager with bit 7 as type flag.
 */
package cz.solledor.mobile.sysdo.fragment.request;

import cz.solledor.mobile.sysdo.manager.UserRequestManager;
import org.json.JSONObject;

public class RequestVacationForm extends RequestSickdayVacationForm {

	public static final long TYPE_FLAG = 1 << 7; // 128

	@Override
	protected void sendRequest(JSONObject json) {
		UserRequestManager channel = new UserRequestManager(getActivity());
		channel.execute(TYPE_FLAG, json);
	}
}
