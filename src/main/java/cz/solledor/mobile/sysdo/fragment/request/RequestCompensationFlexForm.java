/*
 * Implements sendRequest for WorkFlexForm by passing the parameters and TYPE_FLAG to a new
 * UserRequestManager for the hosting activity.
 */
package cz.solledor.mobile.sysdo.fragment.request;

import cz.solledor.mobile.sysdo.manager.UserRequestManager;
import org.json.JSONObject;

public class RequestCompensationFlexForm extends WorkFlexForm {
    public static final long TYPE_FLAG = 133124L;

    @Override
    protected void sendRequest(JSONObject param) {
        new UserRequestManager(getActivity()).execute(TYPE_FLAG, param);
    }
}
