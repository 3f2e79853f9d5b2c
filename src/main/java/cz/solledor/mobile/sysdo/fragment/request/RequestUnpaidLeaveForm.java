/*
 * Unpaid-leave request form built on FromToNoteForm; its payload goes to a new UserRequestManager
 * with bit 9 as type flag.
 */
package cz.solledor.mobile.sysdo.fragment.request;

import cz.solledor.mobile.sysdo.manager.UserRequestManager;
import org.json.JSONObject;

public class RequestUnpaidLeaveForm extends FromToNoteForm {

	public static final long TYPE_FLAG = 1 << 9;// 512

	@Override
	public void sendRequest(JSONObject json) {
		UserRequestManager userRequestManager = new UserRequestManager(getActivity());
		userRequestManager.execute(TYPE_FLAG, json);
	}
}
