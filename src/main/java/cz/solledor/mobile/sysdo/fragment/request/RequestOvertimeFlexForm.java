/*
 * Extends WorkFlexForm and overrides only sendRequest, which passes the given JSON with this
 * class's TYPE_FLAG to execute on a new UserRequestManager.
 */
package cz.solledor.mobile.sysdo.fragment.request;

import cz.solledor.mobile.sysdo.manager.UserRequestManager;
import org.json.JSONObject;

public class RequestOvertimeFlexForm extends WorkFlexForm {
    public static final long TYPE_FLAG = 0x20404;

    @Override
    protected void sendRequest(JSONObject jsonObject) {
        UserRequestManager userRequestManager = new UserRequestManager(getActivity());
        userRequestManager.execute(TYPE_FLAG, jsonObject);
    }
}
