/*
 * Implements sendRequest for WorkForm by passing the parameters and TYPE_FLAG to a new
 * UserRequestManager for the hosting activity.
 */
package cz.solledor.mobile.sysdo.fragment.request;

import cz.solledor.mobile.sysdo.manager.UserRequestManager;
import org.json.JSONObject;

public class RequestCompensationForm extends WorkForm {
    public static final long TYPE_FLAG = 2052L;

    @Override
    protected void sendRequest(JSONObject param) {
        new UserRequestManager(getActivity()).execute(TYPE_FLAG, param);
    }
}
