/*
 * Posts enrolment requests for one employee's credentials (two fingerprints, RFID, face) on a
 * reader taken from the host activity's intent. The employee list is fetched into a spinner, and
 * picking an employee shows only the methods that both the reader and the employee allow. Each
 * method button posts a start request for one bit value, and that bit stays in enrollMask unless
 * the server refuses it. Continue opens a save dialog and posts the whole mask to the read
 * endpoint; on a "0" answer it polls the check-and-save endpoint every five seconds, updating
 * highlights and a progress bar. Dismissing the dialog clears the mask and drops pending polls,
 * while Cancel or Back posts a cancel request and finishes the activity.
 */
package cz.solledor.mobile.sysdo.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.core.content.ContextCompat;

import cz.solledor.mobile.sysdo.R;
import cz.solledor.mobile.sysdo.adapter.ESUserAdapter;
import cz.solledor.mobile.sysdo.model.ESEnrollReader;
import cz.solledor.mobile.sysdo.model.ESEnrollUser;
import cz.solledor.mobile.sysdo.util.ESLoginUtil;
import cz.solledor.mobile.sysdo.util.ESParserUtil;
import cz.solledor.mobile.sysdo.util.ESRequest;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends ProgressDialogFragment for showProgressDialog and dismissProgressDialog, which enroll
 * uses around each start request.
 */
public class EnrollFragment extends ProgressDialogFragment {

    /**
     * Compared with the raw response body as the string "0", not parsed as a number, so a body
     * such as "00" or " 0" counts as a refusal.
     */
    private static final int RESPONSE_OK = 0;
    /**
     * Delay in milliseconds between checkAndSaveEnroll polls while the server status is nonzero.
     */
    private static final int REQUEST_DELAY = 5000;

    private int userId;
    private int firmId;
    private ESEnrollReader reader;

    /**
     * Bit set of started methods: 1 first fingerprint, 2 second fingerprint, 4 RFID, 8 face,
     * matching the values the button listeners pass to enroll. For example, starting fingerprint 1
     * and then RFID gives 1 + 4 = 5.
     */
    private int enrollMask = 0;
    /**
     * Number of set bits in enrollMask, used as the divisor for the save dialog's progress bar, so
     * it has to stay in step with the mask.
     */
    private int enrollMaskCount = 0;

    private View view;
    private Spinner spinEmployee;
    /**
     * Made with the no-argument constructor, so it posts to the looper of the thread that built
     * the fragment. Network callbacks use it to touch views, and it also carries the delayed poll,
     * which is why removing all its callbacks stops polling.
     */
    private final Handler handler = new Handler();
    /**
     * Null until the user list has loaded and been set on the spinner.
     */
    private ESUserAdapter userAdapter = null;

    private ImageButton btnFingerPrint1;
    private ImageButton btnFingerPrint2;
    private ImageButton btnRfid;
    private ImageButton btnFace;

    private TextView enrollSaveTitle;
    private ProgressBar enrollSaveProgress;
    /**
     * Dialog views are looked up again in continueClick each time a save dialog is built.
     * setSaveItem and setDialogItemVisibility write into them, so they must not run before
     * continueClick.
     */
    private ImageButton btnSaveFP1;
    private ImageButton btnSaveFP2;
    private ImageButton btnSaveRfid;
    private ImageButton btnSaveFace;
    private Button btnDone;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Setup comes from the host activity's intent, not from fragment arguments. Missing int
        // extras read as 0, and a missing reader reads as null.
        Intent intent = getActivity().getIntent();
        userId = intent.getIntExtra("user_id", 0);
        firmId = intent.getIntExtra("firm_id", 0);
        reader = intent.getParcelableExtra("reader_id");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_enroll, container, false);

        spinEmployee = (Spinner) view.findViewById(R.id.enroll_employee);
        // Stays disabled until loadEmployees installs the adapter, so nothing can be picked from
        // an empty list.
        spinEmployee.setEnabled(false);
        loadEmployees();

        spinEmployee.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the placeholder entry that loadEmployees inserts, so picking it
                // also runs setItemVisibility with that entry's flags.
                ESEnrollUser user = userAdapter.getItem(position);
                if (reader != null && user != null)
                    setItemVisibility(reader, user);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Each of the four method buttons highlights itself and passes its bit value to enroll.
        // enroll may clear every highlight again if nobody is selected or the server refuses the
        // start.
        btnFingerPrint1 = (ImageButton) view.findViewById(R.id.enroll_fingerprint_1);
        btnFingerPrint1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.setBackgroundResource(R.drawable.background_enroll_selected);
                enroll(1);
            }
        });

        btnFingerPrint2 = (ImageButton) view.findViewById(R.id.enroll_fingerprint_2);
        btnFingerPrint2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.setBackgroundResource(R.drawable.background_enroll_selected);
                enroll(2);
            }
        });

        btnRfid = (ImageButton) view.findViewById(R.id.enroll_rfid);
        btnRfid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.setBackgroundResource(R.drawable.background_enroll_selected);
                enroll(4);
            }
        });

        btnFace = (ImageButton) view.findViewById(R.id.enroll_face);
        btnFace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.setBackgroundResource(R.drawable.background_enroll_selected);
                enroll(8);
            }
        });

        Button btnCancel = (Button) view.findViewById(R.id.enroll_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel only posts its request and does not wait for an answer before the
                // activity finishes.
                cancel();
                requireActivity().finish();
            }
        });

        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                cancel();
                requireActivity().finish();
            }
        };
        // Registered against the view lifecycle owner, so the callback is removed together with
        // the view.
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), callback);

        Button btnContinue = (Button) view.findViewById(R.id.enroll_continue);
        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                continueClick();
            }
        });

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A pending status poll stops with the screen.
        handler.removeCallbacksAndMessages(null);
    }

    private void loadEmployees() {
        // Fetches the employees for firmId. Only a successful response enables the spinner; the
        // problem, failure and error callbacks do nothing, so in those cases the spinner stays
        // disabled.
        ESRequest request = new ESRequest("/mobile/enroll/users", true) {
            @Override
            public void onResponseSuccess(final String response) {
                // Parsing and adapter setup run through the handler because they touch the
                // spinner.
                handler.post(() -> {
                    ESEnrollUser placeholder = null;
                    try {
                        JSONArray json = new JSONArray(response);
                        ArrayList<ESEnrollUser> items = ESParserUtil.parseEnrollUser(json);
                        placeholder = new ESEnrollUser();
                        placeholder.setFullNameAndLogin("Vybrat u\u017eivatele");
                        // Inserted at index 0 so the list opens on a prompt entry rather than on a
                        // real employee.
                        items.add(0, placeholder);
                        userAdapter = new ESUserAdapter(getActivity(), items);

                        spinEmployee.setAdapter(userAdapter);
                        spinEmployee.setEnabled(true);

                        // Every item is checked, so if several share userId the last match stays
                        // selected. With no match, the first entry (the placeholder) stays
                        // selected.
                        for (ESEnrollUser u : items) {
                            // preselect the user passed in the intent
                            if (userId == u.getId())
                                spinEmployee.setSelection(items.indexOf(u));
                        }

                    } catch (JSONException e) {
                        // On malformed JSON the adapter is never set, and the spinner stays
                        // disabled.
                        e.printStackTrace();
                    }

                });
            }

            @Override
            public void onResponseProblem(String response, int status) {

            }

            @Override
            public void onResponseFailed(String errorMessage) {

            }

            @Override
            public void onError() {

            }
        };

        // Login parameters from ESLoginUtil are the base of every request here; each call adds its
        // own keys on top.
        HashMap<String, String> params = ESLoginUtil.getLoginParams();
        params.put("fz", Integer.toString(firmId));
        request.post(params);
    }


    private void cancel() {
        ESRequest request = new ESRequest("/mobile/enroll/cancel", true) {
            @Override
            public void onResponseSuccess(final String response) {
            }

            @Override
            public void onResponseProblem(String response, int status) {

            }

            @Override
            public void onResponseFailed(String errorMessage) {

            }

            @Override
            public void onError() {

            }
        };

        // Posts only when the selected entry has an id above zero; otherwise nothing is sent.
        ESEnrollUser user = (ESEnrollUser) spinEmployee.getSelectedItem();
        if (user != null && user.getId() > 0) {
            HashMap<String, String> params = ESLoginUtil.getLoginParams();
            params.put("fb", Integer.toString(reader.getId()));
            params.put("fa", Integer.toString(user.getId()));
            request.post(params);
        }
    }

    /**
     * The bit is added before the server answers, so enrollMask already holds it while the request
     * is in flight, and a refusal removes it again. Example: pressing RFID with mask 1 gives mask
     * 5 and count 2; if the start is refused, the mask drops back to 1 and bitCount gives 1.
     */
    private void enroll(int method) {
        // Nobody can be enrolled before the user list has loaded.
        if (spinEmployee.getSelectedItem() == null) {
            unSelectButtons();
            return;
        }
        // Adds each bit only once. Pressing the same button twice leaves the mask and the count
        // unchanged, although a second start request is still posted.
        if ((enrollMask & method) != method) {
            enrollMaskCount++;
            enrollMask += method;
        }

        ESRequest request = new ESRequest("/mobile/enroll/start", true) {
            @Override
            public void onResponseSuccess(final String response) {
                handler.post(new Runnable() {
                    @Override
                    public void run() { // RUN ON MAIN THREAD
                        // The server answers with a plain body. Success is the exact string "0";
                        // anything else counts as a failed start, clears the button highlights and
                        // takes the method out of the mask.
                        if (response.equals(Integer.toString(RESPONSE_OK))) {
                            Toast.makeText(getActivity(), R.string.enroll_start_ok, Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(getActivity(), R.string.enroll_start_error, Toast.LENGTH_LONG).show();
                            unSelectButtons();
                            enrollMask &= ~method;
                            // Recounted from the mask instead of decremented, so the count matches
                            // the mask exactly after the bit is cleared.
                            enrollMaskCount = Integer.bitCount(enrollMask);
                        }
                    }
                });

                // Runs outside the posted runnable, so it does not wait for the handler to process
                // the answer.
                dismissProgressDialog();
            }

            @Override
            public void onResponseFailed(String errorMessage) {
                dismissProgressDialog();
            }

            @Override
            public void onResponseProblem(String response, int status) {
                dismissProgressDialog();
            }

            @Override
            public void onError() {
                dismissProgressDialog();
            }
        };

        ESEnrollUser user = (ESEnrollUser) spinEmployee.getSelectedItem();
        HashMap<String, String> params = ESLoginUtil.getLoginParams();
        params.put("fb", Integer.toString(reader.getId()));
        params.put("fa", Integer.toString(user.getId()));
        params.put("fc", Integer.toString(method));
        request.post(params);

        // Shown after the request is posted. Each of the four callbacks above dismisses it.
        showProgressDialog(getActivity());
    }

    /**
     * Clears all four highlights, so one refused start also removes the highlight from methods
     * that are still in the mask.
     */
    private void unSelectButtons() {
        ImageButton button = (ImageButton) view.findViewById(R.id.enroll_fingerprint_1);
        button.setBackgroundResource(R.drawable.background_enroll);
        button = (ImageButton) view.findViewById(R.id.enroll_fingerprint_2);
        button.setBackgroundResource(R.drawable.background_enroll);
        button = (ImageButton) view.findViewById(R.id.enroll_rfid);
        button.setBackgroundResource(R.drawable.background_enroll);
        button = (ImageButton) view.findViewById(R.id.enroll_face);
        button.setBackgroundResource(R.drawable.background_enroll);
    }

    /**
     * Only a "0" answer starts polling. Any other answer closes the dialog, whose dismiss listener
     * already runs reset, and then reset runs again here and writes the same values. The dialog
     * parameter is used only to close it on refusal.
     */
    private void saveEnroll(Dialog dialog) {
        ESRequest request = new ESRequest("/mobile/enroll/read", true) {
            @Override
            public void onResponseSuccess(final String response) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (response.equals(Integer.toString(RESPONSE_OK))) {
                            checkAndSaveEnroll();
                        } else {
                            Toast.makeText(getActivity(), R.string.enroll_start_error, Toast.LENGTH_LONG).show();
                            dialog.dismiss();
                            reset();
                        }
                    }
                });
            }

            @Override
            public void onResponseProblem(String response, int status) {

            }

            @Override
            public void onResponseFailed(String errorMessage) {

            }

            @Override
            public void onError() {

            }
        };

        ESEnrollUser user = (ESEnrollUser) spinEmployee.getSelectedItem();
        HashMap<String, String> params = ESLoginUtil.getLoginParams();
        params.put("fb", Integer.toString(reader.getId()));
        params.put("fa", Integer.toString(user.getId()));
        // Same keys as a start request, except that fc carries the whole mask rather than one bit.
        params.put("fc", Integer.toString(enrollMask));
        request.post(params);
    }

    /**
     * Each answer is a JSON object with a status under fg and a mask of saved methods under ff.
     * Status 0 ends polling and enables Done; any other status shows what is saved so far and
     * schedules another call after REQUEST_DELAY. Example: with enrollMask 3 and ff 1, count is 1
     * and the bar shows (100 / 2) * 1 = 50.
     */
    private void checkAndSaveEnroll() {
        ESRequest request = new ESRequest("/mobile/enroll/checkAndSave", true) {
            @Override
            public void onResponseSuccess(final String response) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Polling ends once the save dialog was dismissed (reset() cleared the
                        // mask) or the screen has closed.
                        if (enrollMask == 0 || getActivity() == null) return;
                        try {
                            JSONObject json = new JSONObject(response);
                            // getInt throws JSONException when a key is missing. The catch only
                            // logs it, so no further poll is scheduled in that case.
                            int status = json.getInt("fg");
                            int mask = json.getInt("ff");
                            int count;
                            if (status == 0) {
                                enrollSaveTitle.setText(R.string.enroll_save_title_complete);
                                // setSaveItem only adds highlights and never clears them, so a
                                // method reported once stays highlighted for the life of the
                                // dialog.
                                count = setSaveItem(mask);
                                btnDone.setClickable(true);
                                Drawable drawable = ContextCompat.getDrawable(getActivity(), R.drawable.button_active);
                                btnDone.setBackground(drawable);
                            } else {
                                count = setSaveItem(mask);
                                // Polls chain through the handler, which is why clearing its
                                // callbacks in onDismiss or onDestroy stops them. The other
                                // callbacks of this request do nothing and schedule no retry, so a
                                // failed poll ends the loop.
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        checkAndSaveEnroll();
                                    }
                                }, REQUEST_DELAY);
                            }

                            // Integer division. With three methods, 100 / 3 is 33, so two saved
                            // methods show 66 and all three show 99. enrollMaskCount is above zero
                            // here because continueClick requires a non-empty mask and the check
                            // above ends polling once reset() has cleared it.
                            enrollSaveProgress.setProgress((100 / enrollMaskCount) * count);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void onResponseProblem(String response, int status) {

            }

            @Override
            public void onResponseFailed(String errorMessage) {

            }

            @Override
            public void onError() {

            }
        };

        // The selection and the current mask are read again at every poll.
        ESEnrollUser user = (ESEnrollUser) spinEmployee.getSelectedItem();
        HashMap<String, String> params = ESLoginUtil.getLoginParams();
        params.put("fb", Integer.toString(reader.getId()));
        params.put("fa", Integer.toString(user.getId()));
        params.put("fc", Integer.toString(enrollMask));
        request.post(params);
    }

    /**
     * Needs at least one started method. The dialog views must be looked up before
     * setDialogItemVisibility and before saveEnroll starts, because the poll callback writes into
     * them.
     */
    private void continueClick() {
        if (enrollMask > 0) {
            final Dialog dialog = getEnrollSaveDialog();
            enrollSaveTitle = (TextView) dialog.findViewById(R.id.enroll_save_title);
            enrollSaveProgress = (ProgressBar) dialog.findViewById(R.id.enroll_save_progress);
            btnSaveFP1 = (ImageButton) dialog.findViewById(R.id.enroll_save_fingerprint_1);
            btnSaveFP2 = (ImageButton) dialog.findViewById(R.id.enroll_save_fingerprint_2);
            btnSaveRfid = (ImageButton) dialog.findViewById(R.id.enroll_save_rfid);
            btnSaveFace = (ImageButton) dialog.findViewById(R.id.enroll_save_face);
            btnDone = (Button) dialog.findViewById(R.id.enroll_done);
            btnDone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // dismiss() fires the dismiss listener, so reset() clears the mask and
                    // highlights for the next enrolment.
                    dialog.dismiss();
                }
            });

            // Must come after setOnClickListener, which makes the view clickable again. Done stays
            // inert until a poll returns status 0.
            btnDone.setClickable(false);
            setDialogItemVisibility();
            dialog.show();

            saveEnroll(dialog);
        } else {
            Toast.makeText(getActivity(), R.string.enroll_validation, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns to the state before any method was started. It does not change the selection or the
     * button visibility, and it sends nothing to the server.
     */
    private void reset() {
        enrollMask = 0;
        enrollMaskCount = 0;
        btnFingerPrint1.setBackgroundResource(R.drawable.background_enroll);
        btnFingerPrint2.setBackgroundResource(R.drawable.background_enroll);
        btnRfid.setBackgroundResource(R.drawable.background_enroll);
        btnFace.setBackgroundResource(R.drawable.background_enroll);
    }

    private Dialog getEnrollSaveDialog() {
        final Dialog dialog = new Dialog(getActivity());
        // Has to come before setContentView, because Android rejects window features requested
        // after content has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_enroll_save);
        // Stretches the window to the full width; the height keeps the window's default.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                reset();
                // A pending status poll is dropped with the dialog.
                handler.removeCallbacksAndMessages(null);
            }
        });

        return dialog;
    }

    /**
     * Highlights the dialog button for each of the four low bits set in the server mask and counts
     * them; higher bits are ignored. Example: mask 6 highlights the second fingerprint and RFID
     * and returns 2.
     */
    private int setSaveItem(int mask) {
        int count = 0;
        if ((mask & 1) == 1) {
            btnSaveFP1.setBackgroundResource(R.drawable.background_enroll_selected);
            count++;
        }
        if ((mask & 2) == 2) {
            btnSaveFP2.setBackgroundResource(R.drawable.background_enroll_selected);
            count++;
        }
        if ((mask & 4) == 4) {
            btnSaveRfid.setBackgroundResource(R.drawable.background_enroll_selected);
            count++;
        }
        if ((mask & 8) == 8) {
            btnSaveFace.setBackgroundResource(R.drawable.background_enroll_selected);
            count++;
        }

        return count;
    }

    /**
     * A method button is shown only when the reader and the employee both allow it, and GONE
     * removes it from the layout. Visibility does not touch enrollMask, so a method started before
     * switching employee stays in the mask.
     */
    private void setItemVisibility(ESEnrollReader reader, ESEnrollUser user) {

        Log.e("USER", user.toString());
        Log.e("READER", reader.toString());
        if (reader.canFingerPrint1() && user.canFingerPrint1()) {
            btnFingerPrint1.setVisibility(View.VISIBLE);
        } else {
            btnFingerPrint1.setVisibility(View.GONE);
        }
        if (reader.canFingerPrint2() && user.canFingerPrint2()) {
            btnFingerPrint2.setVisibility(View.VISIBLE);
        } else {
            btnFingerPrint2.setVisibility(View.GONE);
        }
        if (reader.canFingerRFID() && user.canFingerRFID()) {
            btnRfid.setVisibility(View.VISIBLE);
        } else {
            btnRfid.setVisibility(View.GONE);
        }
        if (reader.canFace() && user.canFace()) {
            btnFace.setVisibility(View.VISIBLE);
        } else {
            btnFace.setVisibility(View.GONE);
        }
    }

    /**
     * The dialog shows only the methods held in enrollMask when continueClick runs, since this is
     * called before the dialog opens.
     */
    private void setDialogItemVisibility() {
        if ((enrollMask & 1) == 1) {
            btnSaveFP1.setVisibility(View.VISIBLE);
        } else {
            btnSaveFP1.setVisibility(View.GONE);
        }
        if ((enrollMask & 2) == 2) {
            btnSaveFP2.setVisibility(View.VISIBLE);
        } else {
            btnSaveFP2.setVisibility(View.GONE);
        }
        if ((enrollMask & 4) == 4) {
            btnSaveRfid.setVisibility(View.VISIBLE);
        } else {
            btnSaveRfid.setVisibility(View.GONE);
        }
        if ((enrollMask & 8) == 8) {
            btnSaveFace.setVisibility(View.VISIBLE);
        } else {
            btnSaveFace.setVisibility(View.GONE);
        }
    }
}
