/*
 * A form for adding a user with a first and last name to the firm given by the host intent's
 * "firm_id" extra. Both buttons post the names to /mobile/enroll/addUser. On success the plain
 * button closes the host activity, while the other treats the reply as the new user's id and opens
 * EnrollActivity with that id, the firm id and the reader taken from the host intent. If either
 * name is empty, no request is sent and a toast is shown instead.
 */
package cz.solledor.mobile.sysdo.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.Nullable;

import cz.solledor.mobile.sysdo.R;
import cz.solledor.mobile.sysdo.activity.EnrollActivity;
import cz.solledor.mobile.sysdo.model.ESEnrollReader;
import cz.solledor.mobile.sysdo.util.ESLoginUtil;
import cz.solledor.mobile.sysdo.util.ESRequest;

import java.util.HashMap;

public class AddUserFragment extends ProgressDialogFragment {

    private EditText edtFirstName;
    private EditText edtLastName;

    private ESEnrollReader reader;
    private int firmId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent i = getActivity().getIntent();
        // Defaults to 0 when the extra is absent, and 0 is then sent as "fz".
        firmId = i.getIntExtra("firm_id",0);
        // Passed unchanged to EnrollActivity; it is null if the extra is missing.
        reader = i.getParcelableExtra("reader_id");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_user, container, false);
        edtFirstName = view.findViewById(R.id.add_user_first_name);
        edtLastName = view.findViewById(R.id.add_user_last_name);
        Button btnAdd = view.findViewById(R.id.add_user_button_add);
        Button btnAddAndEnroll = view.findViewById(R.id.add_user_button_add_and_enroll);

        btnAdd.setOnClickListener(v -> addUser(false));
        btnAddAndEnroll.setOnClickListener(v -> addUser(true));

        return view;
    }

    private void addUser(final boolean enroll){

        if(inputValidation()) {
            ESRequest request = new ESRequest("/mobile/enroll/addUser", true) {
                @Override
                public void onResponseSuccess(String response) {
                    if (enroll) {
                        // The reply body must be a bare integer such as "42", which becomes the
                        // user id; parseInt throws NumberFormatException for anything else.
                        enroll(Integer.parseInt(response));
                    } else {
                        // Only the plain add closes the screen; the enroll path leaves it open
                        // beneath EnrollActivity.
                        getActivity().finish();
                    }
                    dismissProgressDialog();
                }

                @Override
                public void onResponseFailed(String response) {
                    // Failures only close the dialog; the form keeps its text so the user can try
                    // again.
                    dismissProgressDialog();
                }

                @Override
                public void onResponseProblem(String response, int responseCode) {
                    dismissProgressDialog();
                }

                @Override
                public void onError() {
                    dismissProgressDialog();
                }
            };


            HashMap<String, String> map = ESLoginUtil.getLoginParams();

            map.put("fz", Integer.toString(firmId));
            map.put("ga", edtFirstName.getText().toString());
            map.put("gb", edtLastName.getText().toString());

            request.post(map);
            showProgressDialog(getActivity());
        }else{
            Toast.makeText(getActivity(), R.string.add_user_validation, Toast.LENGTH_LONG).show();
        }
    }

    private void enroll(int userId) {

        Intent i = new Intent(getActivity(),EnrollActivity.class);
        // Uses the same "firm_id" and "reader_id" keys this fragment reads from its own intent,
        // plus the new "user_id".
        i.putExtra("user_id", userId);
        i.putExtra("firm_id", firmId);
        i.putExtra("reader_id", reader);
        startActivity(i);
    }

    private boolean inputValidation(){

        // Checks length only, so a name made of spaces passes; both fields must be non-empty.
        return edtFirstName.getText().toString().length()>0
                &&edtLastName.getText().toString().length()>0;
    }
}
