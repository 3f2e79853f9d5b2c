/*
 * Extends FromTimeToTimeForm and overrides only sendRequest, which passes the given params with
 * this class's TYPE_FLAG to execute on a new UserRequestManager.
 */
package cz.solledor.mobile.sysdo.fragment.request;

import cz.solledor.mobile.sysdo.manager.UserRequestManager;
import org.json.JSONObject;

public class RequestEmergencyForm extends FromTimeToTimeForm {

    public static final long TYPE_FLAG = 0x100000000L;

    @Override
    public void sendRequest(JSONObject params) {
        UserRequestManager userRequestManager = new UserRequestManager(getActivity());
        userRequestManager.execute(TYPE_FLAG, params);
    }
}
