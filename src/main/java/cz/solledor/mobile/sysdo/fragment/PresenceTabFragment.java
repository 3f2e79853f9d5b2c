/*
 * Lists the employees of one presence group, given by the args_id argument, with search filtering
 * and a contact dialog for each row. refreshContent posts the id as ak to /mobile/presence, then
 * on the handler replaces the list adapter with one built from the reply. The refresh runnable
 * repeats that every five minutes while the user is logged in. onCreateView and onResume start the
 * loop; onPause and onDestroy cancel it.
 */
package cz.solledor.mobile.sysdo.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cz.solledor.mobile.sysdo.R;
import cz.solledor.mobile.sysdo.adapter.ESEmployeeAdapter;
import cz.solledor.mobile.sysdo.model.ESEmployee;
import cz.solledor.mobile.sysdo.model.ESPresenceConfig;
import cz.solledor.mobile.sysdo.util.ESLoginUtil;
import cz.solledor.mobile.sysdo.util.ESParserUtil;
import cz.solledor.mobile.sysdo.util.ESRequest;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PresenceTabFragment extends Fragment {
    private View view;

    /**
     * Group id from the arguments, sent with every request.
     */
    private int id;

    private ESPresenceConfig presenceConfig;
    private ESEmployeeAdapter employeeAdapter;

    /**
     * Created with the fragment, so reply handling is posted back to that thread's looper.
     */
    private final Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Requires arguments holding args_id and args_config.
        id = getArguments().getInt("args_id");
        presenceConfig = getArguments().getParcelable("args_config");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_present_manager, container, false);

        ArrayList<ESEmployee> esEmployees = new ArrayList<>();
        // Empty adapter so the list and search filter work before the first reply.
        employeeAdapter = new ESEmployeeAdapter(getActivity(), esEmployees, presenceConfig);

        // A new handler each time the view is created; the immediate post loads the list at once.
        refreshHandler = new Handler();
        refreshHandler.post(refresh);

        final SwipeRefreshLayout swipeRefreshLayout = view.findViewById(R.id.present_manager_swipe_refresh);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshContent();
            }
        });

        ListView presentListView = view.findViewById(R.id.present_manager_list_view);
        presentListView.setTextFilterEnabled(false);
        presentListView.setAdapter(employeeAdapter);

        presentListView.setOnItemClickListener((parent, item, position, id) -> {
            ESEmployee esEmployee = (ESEmployee) parent.getAdapter().getItem(position);

            // Full-width dialog on a transparent background, showing the name as last name then
            // first name.
            final Dialog dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_employee_contact);

            WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
            wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setAttributes(wmlp);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            TextView textView = dialog.findViewById(R.id.dialog_employee_contact_name);
            textView.setText(esEmployee.getLastName() + " " + esEmployee.getFirstName());

            final String phone = esEmployee.getWorkPhone();

            textView = dialog.findViewById(R.id.dialog_employee_contact_phone);
            // An empty phone or email leaves its field without a click action; length() requires
            // the value to be non-null.
            if (phone.length() > 0) {
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        // Opens the dialer with the number filled in, without placing the call.
                        intent.setData(Uri.parse("tel:" + phone));
                        startActivity(intent);
                    }
                });
            }

            final String email = esEmployee.getWorkEmail();
            textView = dialog.findViewById(R.id.dialog_employee_contact_email);
            if (email.length() > 0) {
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Sends a mailto intent through a chooser so the user picks the mail app.
                        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                                "mailto", email, null));
                        startActivity(Intent.createChooser(intent, getString(R.string.dialog_employee_contact_email_send)));
                    }
                });
            }

            dialog.show();
        });

        EditText editText = view.findViewById(R.id.present_manager_search);
        editText.clearFocus();

        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void afterTextChanged(Editable s) {
                // Reads the list's current adapter, since each refresh installs a new one.
                ESEmployeeAdapter adapter = (ESEmployeeAdapter) presentListView.getAdapter();

                // Empty text passes null to the filter.
                if (s.toString().isEmpty()) {
                    adapter.getFilter().filter(null);
                } else {
                    adapter.getFilter().filter(s.toString());
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        refreshContent();
        // Starts the five-minute loop again after onPause; the removal keeps a single loop.
        refreshHandler.removeCallbacks(refresh);
        refreshHandler.postDelayed(refresh, 5 * 60 * 1000);
    }

    /**
     * Shows the swipe spinner, then posts the request. Success replaces the adapter and hides the
     * spinner; onError only hides the spinner.
     */
    private void refreshContent() {
        final SwipeRefreshLayout swipeRefreshLayout = view.findViewById(R.id.present_manager_swipe_refresh);

        // Posted so the spinner also shows when this is called before layout.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
            }
        });

        final ListView presentListView = view.findViewById(R.id.present_manager_list_view);

        ESRequest request = new ESRequest("/mobile/presence", true) {
            @Override
            public void onResponseSuccess(final String data) {
                try {
                    final ArrayList<ESEmployee> esEmployees = ESParserUtil.parseEmployee(new JSONObject(data));

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            FragmentActivity activity = getActivity();
                            if (activity != null) {
                                // Replaces the adapter instead of updating it; the search field's
                                // next change filters the new one.
                                employeeAdapter = new ESEmployeeAdapter(activity, esEmployees, presenceConfig);

                                presentListView.setAdapter(employeeAdapter);
                                swipeRefreshLayout.setRefreshing(false);
                            }
                        }
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onResponseProblem(final String msg, final int errorCode) { }

            @Override
            public void onResponseFailed(final String msg) { }

            @Override
            public void onError() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                });
            }
        };

        HashMap<String, String> loginParams = ESLoginUtil.getLoginParams();
        loginParams.put("ak", String.valueOf(id));

        request.post(loginParams);
    }

    public Handler refreshHandler;

    public Runnable refresh = new Runnable() {
        @Override
        public void run() {
            if (getContext() != null) {
                if (ESLoginUtil.isUserLogin()) {
                    refreshContent();
                    // Refreshes every five minutes while logged in; onPause stops the loop and
                    // onResume starts it again.
                    refreshHandler.postDelayed(refresh, 5 * 60 * 1000);
                } else {
                    refreshHandler.removeCallbacks(refresh);
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        Log.e("PresenceTabFragment", "onDestroy()");
        super.onDestroy();

        refreshHandler.removeCallbacks(refresh);
    }

    @Override
    public void onPause() {
        Log.e("PresenceTabFragment", "onPause()");
        super.onPause();

        refreshHandler.removeCallbacks(refresh);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When a shown tab becomes hidden, hides the keyboard and clears focus from the search
        // field.
        if (isVisible() && !isVisibleToUser) {
            InputMethodManager imm = (InputMethodManager) this.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

            if (view != null) {
                EditText editText = view.findViewById(R.id.present_manager_search);
                editText.clearFocus();
            }
        }
    }
}
