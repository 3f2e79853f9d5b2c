/*
 * Sickness request form built on FromToNoteForm; its payload goes to a new UserRequestManager with
 * bit 5 as type flag.
 */
package cz.solledor.mobile.sysdo.fragment.request;

import cz.solledor.mobile.sysdo.manager.UserRequestManager;
import org.json.JSONObject;

public class RequestSicknessForm extends FromToNoteForm {

	public static final long TYPE_FLAG = 1 << 5; // 32

	@Override
	public void sendRequest(JSONObject json) {
		UserRequestManager requestManager = new UserRequestManager(getActivity());
		requestManager.execute(TYPE_FLAG, json);
	}
}
