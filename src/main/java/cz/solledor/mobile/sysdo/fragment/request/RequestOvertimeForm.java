/*
 * Extends WorkForm and overrides only sendRequest, handing the given params and this class's
 * TYPE_FLAG to execute on a fresh UserRequestManager.
 */
package cz.solledor.mobile.sysdo.fragment.request;

import cz.solledor.mobile.sysdo.manager.UserRequestManager;
import org.json.JSONObject;

public class RequestOvertimeForm extends WorkForm {

    public static final long TYPE_FLAG = 0x404;

    @Override
    protected void sendRequest(JSONObject params) {
        UserRequestManager userRequestManager = new UserRequestManager(getActivity());
        userRequestManager.execute(TYPE_FLAG, params);
    }
}
