/*
 * Drives an admin screen where a group, a reader and a door are chosen, and actions are then run
 * on that reader. loadGroups fills the group spinner, and each group selection triggers
 * loadReaders, which in turn triggers loadDoors. The reader and door spinners then keep each other
 * in step. Every server call is an ESRequest posted with the login params plus ids under the keys
 * fz, fb or rd, and most success handlers post to handler before touching views. Opening a door
 * takes two stages: openDoor sends the pulse request and stores openDoorInfo, then getDoorStatus
 * repeatedly calls openDoorProgress until a final status arrives or the door progress dialog is
 * dismissed.
 */
package cz.solledor.mobile.sysdo.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import cz.solledor.mobile.sysdo.R;
import cz.solledor.mobile.sysdo.activity.AddUserActivity;
import cz.solledor.mobile.sysdo.activity.EnrollActivity;
import cz.solledor.mobile.sysdo.adapter.ESDoorAdapter;
import cz.solledor.mobile.sysdo.adapter.ESGroupAdapter;
import cz.solledor.mobile.sysdo.adapter.ESReaderAdapter;
import cz.solledor.mobile.sysdo.model.ESDoor;
import cz.solledor.mobile.sysdo.model.ESEnrollReader;
import cz.solledor.mobile.sysdo.model.ESGroup;
import cz.solledor.mobile.sysdo.model.ESOpenDoorInfo;
import cz.solledor.mobile.sysdo.model.ESOpenDoorProgress;
import cz.solledor.mobile.sysdo.model.ESReaderInfo;
import cz.solledor.mobile.sysdo.util.ESConfiguration;
import cz.solledor.mobile.sysdo.util.ESLoginUtil;
import cz.solledor.mobile.sysdo.util.ESParserUtil;
import cz.solledor.mobile.sysdo.util.ESRequest;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds UI references, the current progress dialog and the door-opening state that the poll
 * callbacks read and change.
 */
public class AdminReaderFragment extends Fragment {

    public static final String TAG = "AdminReaderFragment";
    /**
     * Created without a looper argument, so it runs posted work on the looper of the thread that
     * builds the fragment. Response handlers post view updates here, and the door poll is
     * scheduled and cancelled through it.
     */
    private final Handler handler = new Handler();

    private Button btnAddTempAdmin;
    private Button btnRemoteRestart;
    private Button btnAddUser;
    private Button btnEnroll;
    private Button btnOpenDoor;

    private Spinner spinGroup;
    private Spinner spinReader;
    private Spinner spinDoor;

    private TextView txvFirmware;
    private TextView txvLastCommunication;

    /**
     * Only the most recent dialog is referenced, because each show method replaces it. It is null
     * until the first show, which is why dismissProgressDialog checks for null.
     */
    private ProgressDialog progressDialog;

    /**
     * Set on each open-door click and cleared at the first success result. Later success results
     * from the same run then schedule no second button re-enable.
     */
    private boolean firstDoorOpenStatus;
    /**
     * Filled by a successful openDoor response and read by every poll for its interval, its
     * maximum poll count, the open interval and the extra params.
     */
    private ESOpenDoorInfo openDoorInfo;
    /**
     * Counts the poll requests sent in the current door opening; openDoor resets it to 0, and
     * openDoorProgress increments it before each send.
     */
    private int refreshCnt = 0;

    /**
     * These three values are compared against ESOpenDoorProgress.getStatus() in the poll response.
     */
    private final int STATUS_WAIT = 0;
    private final int STATUS_SUCCESS = 1;
    private final int STATUS_ERROR = 2;

    // Polls the door operation progress until stopped
    private final Runnable getDoorStatus = new Runnable() {

        @Override
        public void run() {
            // Polling continues only while a user is logged in. Otherwise any pending run of this
            // runnable is removed and the loop ends.
            if (ESLoginUtil.isUserLogin()) {
                openDoorProgress();
                // The next poll is scheduled without waiting for the current response. The loop
                // stops only through removeCallbacks, either here or in the door dialog's dismiss
                // listener.
                handler.postDelayed(this, openDoorInfo.getStatusInterval());
            } else {
                handler.removeCallbacks(getDoorStatus);
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_admin_reader, container, false);
        this.txvFirmware = contentView.findViewById(R.id.admin_firmware);
        this.txvLastCommunication = contentView.findViewById(R.id.admin_last_communication);

        this.btnAddTempAdmin = contentView.findViewById(R.id.admin_button_add_temp_admin);
        this.btnRemoteRestart = contentView.findViewById(R.id.admin_button_remote_restart);
        this.btnAddUser = contentView.findViewById(R.id.admin_button_add_user);
        this.btnEnroll = contentView.findViewById(R.id.admin_button_enroll);
        this.btnOpenDoor = contentView.findViewById(R.id.admin_button_open_door);

        this.spinGroup = contentView.findViewById(R.id.admin_group);
        this.spinReader = contentView.findViewById(R.id.admin_reader);
        this.spinDoor = contentView.findViewById(R.id.admin_door);

        // Both stay disabled until loadReaders and loadDoors have set their adapters, because the
        // listeners below cast and index those adapters.
        this.spinReader.setEnabled(false);
        this.spinDoor.setEnabled(false);

        // Each group selection, including the one caused by setting the adapter in loadGroups,
        // reloads the readers and doors for that group.
        spinGroup.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                loadReaders();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        loadGroups();

        // Dims and disables the button before the request, so a second pulse cannot start while a
        // run is in progress.
        btnOpenDoor.setOnClickListener(view -> {
            firstDoorOpenStatus = true;
            btnOpenDoor.setBackgroundResource(R.drawable.virtual_terminal_registration_background_inactive);
            // The button stays disabled until the poll reports success (after the open interval)
            // or ends otherwise, or until the open request fails.
            btnOpenDoor.setEnabled(false);
            openDoor();
        });

        btnAddTempAdmin.setOnClickListener(v -> {
            if (validation()) {
                // The reader is read now, while the dialog is open, so the confirmed action uses
                // the reader that was selected when the button was pressed.
                final ESEnrollReader reader = (ESEnrollReader) spinReader.getSelectedItem();
                new AlertDialog.Builder(getContext())
                        .setTitle(R.string.admin_add_user_to_reader_title)
                        .setMessage(R.string.admin_add_user_to_reader_message)
                        .setPositiveButton(R.string.admin_add_user_to_reader_yes, (dialog, which) -> addUserToReader(reader))
                        .setNegativeButton(R.string.admin_add_user_to_reader_no, (dialog, which) -> dialog.dismiss())
                        .show();
            }
        });

        btnAddUser.setOnClickListener(v -> {
            if (validation()) {
                ESGroup firm = (ESGroup) spinGroup.getSelectedItem();
                ESEnrollReader reader = (ESEnrollReader) spinReader.getSelectedItem();

                Intent intent = new Intent(getActivity(), AddUserActivity.class);
                // The group id goes as an int extra and the whole reader object as an extra under
                // reader_id; the target activity reads both under these keys.
                intent.putExtra("firm_id", firm.getId());
                intent.putExtra("reader_id", reader);
                startActivity(intent);
            }
        });

        btnEnroll.setOnClickListener(v -> {
            if (validation()) {
                ESGroup firm = (ESGroup) spinGroup.getSelectedItem();
                ESEnrollReader reader = (ESEnrollReader) spinReader.getSelectedItem();

                Intent intent = new Intent(getActivity(), EnrollActivity.class);
                intent.putExtra("firm_id", firm.getId());
                intent.putExtra("reader_id", reader);
                startActivity(intent);
            }
        });

        btnRemoteRestart.setOnClickListener(v -> {
            if (validation()) {
                final ESEnrollReader reader = (ESEnrollReader) spinReader.getSelectedItem();
                new AlertDialog.Builder(getContext())
                        .setTitle(R.string.admin_remote_restart_title)
                        .setMessage(String.format(getString(R.string.admin_remote_restart_message), reader.getTitle()))
                        .setPositiveButton(R.string.admin_remote_restart_yes, (dialog, which) -> remoteRestart(reader))
                        .setNegativeButton(R.string.admin_remote_restart_no, (dialog, which) -> dialog.dismiss())
                        .show();
            }
        });

        spinReader.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Position 0 holds the placeholder reader that loadReaders inserts, so it counts
                // as no reader and clears the info and buttons.
                if (position != 0) {
                    ESEnrollReader reader = (ESEnrollReader) spinReader.getSelectedItem();
                    if (reader.isOperationOpenDoor()) {
                        // Selects each door whose id appears in the reader's door list. When
                        // several match, the last match in adapter order stays selected.
                        if (!reader.getDoorIds().isEmpty()) {
                            SpinnerAdapter doorSpinnerAdapter = spinDoor.getAdapter();
                            for (int i = 0; i < doorSpinnerAdapter.getCount(); i++) {
                                ESDoor door = (ESDoor) doorSpinnerAdapter.getItem(i);
                                if (reader.getDoorIds().contains(door.getId())) {
                                    spinDoor.setSelection(i);
                                }
                            }
                        } else {
                            // Door item 0 gets an empty label when the reader can open doors but
                            // lists none. openDoor then falls back to the reader id, because the
                            // selected door id is 0.
                            changeAndSelectFirstSpinDoorItem(spinDoor, "");
                        }
                    } else {
                        // For readers without the open-door operation, item 0 shows the
                        // select-door prompt again and is selected.
                        changeAndSelectFirstSpinDoorItem(spinDoor, requireContext().getString(R.string.admin_select_door));
                    }
                    // Fetches firmware and last contact time for the chosen reader and sets the
                    // operation buttons from the reply.
                    infoLoad();
                } else {
                    infoClear();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        spinDoor.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ESDoor door = (ESDoor) spinDoor.getSelectedItem();
                @Nullable ESEnrollReader reader = (ESEnrollReader) spinReader.getSelectedItem();

                // A real door selects its own reader: the reader spinner moves to the entry whose
                // id equals door.getReaderId(). The open-door button then follows that reader's
                // capabilities.
                if (position != 0) {
                    SpinnerAdapter readerSpinnerAdapter = spinReader.getAdapter();
                    for (int i = 0; i < readerSpinnerAdapter.getCount(); i++) {
                        ESEnrollReader r = (ESEnrollReader) readerSpinnerAdapter.getItem(i);
                        if (r.getId() == door.getReaderId()) {
                            spinReader.setSelection(i);
                        }
                    }

                    ESEnrollReader enrollReader = (ESEnrollReader) spinReader.getSelectedItem();
                    // The reader is read again after the loop, because setSelection may have
                    // changed it since the value was taken into reader above.
                    initOperationButton(btnOpenDoor, enrollReader.isOperationOpenDoor(), enrollReader.isCommunication());
                } else if (reader != null) {
                    initOperationButton(btnOpenDoor, reader.isOperationOpenDoor(), reader.isCommunication());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        return contentView;
    }

    /**
     * Renames the shared first door item and selects it. The notify call makes the spinner redraw
     * the new label, and the cast requires the door adapter to extend BaseAdapter.
     */
    private void changeAndSelectFirstSpinDoorItem(Spinner spin, String name) {
        ((ESDoor) spin.getItemAtPosition(0)).setName(name);
        spin.setSelection(0);
        ((BaseAdapter) spin.getAdapter()).notifyDataSetChanged();
    }

    /**
     * Only null selections are rejected, and the group is checked first, so at most one toast
     * appears. The reader placeholder at position 0 is non-null and passes.
     */
    private boolean validation() {
        if (spinGroup.getSelectedItem() != null) {
            if (spinReader.getSelectedItem() != null) {
                return true;
            } else {
                Toast.makeText(getContext(), R.string.admin_validation_reader, Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(getContext(), R.string.admin_validation_firm, Toast.LENGTH_LONG).show();
        }
        return false;
    }

    /**
     * Sends the reader id under fb. Each of the four callbacks closes the spinner dialog that is
     * shown right after the post.
     */
    private void remoteRestart(ESEnrollReader reader) {
        ESRequest remoteRestartRequest = new ESRequest("/mobile/restart", true) {

            @Override
            public void onResponseSuccess(String response) {
                // Only the toast is posted to handler; the dismiss call runs directly on whatever
                // thread delivers the callback.
                handler.post(() -> Toast.makeText(getActivity(), R.string.admin_remote_restart_complete, Toast.LENGTH_LONG).show());
                dismissProgressDialog();
            }

            @Override
            public void onResponseFailed(String response) {
                dismissProgressDialog();
            }

            @Override
            public void onResponseProblem(String error, int errorCode) {
                dismissProgressDialog();
            }

            @Override
            public void onError() {
                dismissProgressDialog();
            }
        };
        HashMap<String, String> params = ESLoginUtil.getLoginParams();
        params.put("fb", String.valueOf(reader.getId()));
        remoteRestartRequest.post(params);
        showProgressDialog(getActivity());
    }

    private void addUserToReader(ESEnrollReader reader) {
        // Follows the same pattern as remoteRestart with another endpoint: the reader id goes
        // under fb, and a spinner dialog is shown until any callback fires.
        ESRequest addUserToReaderRequest = new ESRequest("/mobile/tempHwAdmin", true) {

            @Override
            public void onResponseSuccess(String response) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getActivity(), R.string.admin_add_user_to_reader_complete, Toast.LENGTH_LONG).show();
                    }
                });
                dismissProgressDialog();
            }

            @Override
            public void onResponseFailed(String response) {
                dismissProgressDialog();
            }

            @Override
            public void onResponseProblem(String error, int errorCode) {
                dismissProgressDialog();
            }

            @Override
            public void onError() {
                dismissProgressDialog();
            }
        };
        HashMap<String, String> params = ESLoginUtil.getLoginParams();
        params.put("fb", String.valueOf(reader.getId()));
        addUserToReaderRequest.post(params);
        showProgressDialog(getActivity());
    }

    /**
     * Sends only the login params. Failures, problems and errors are ignored, which leaves the
     * group spinner empty.
     */
    private void loadGroups() {
        ESRequest firmRequest = new ESRequest("/mobile/enroll/groups", true) {

            @Override
            public void onResponseSuccess(final String response) {
                handler.post(() -> {
                    try {
                        ArrayList<ESGroup> data = ESParserUtil.parseFirm(new JSONArray(response));
                        spinGroup.setAdapter(new ESGroupAdapter(getActivity(), data));
                        // Selects the home group. When several groups are flagged, the last one in
                        // the list wins, and when none is flagged the adapter's first item stays
                        // selected.
                        for (ESGroup group : data) {
                            if (group.isHomeGroup()) {
                                spinGroup.setSelection(data.indexOf(group));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                });
            }

            @Override
            public void onResponseFailed(String error) {
            }

            @Override
            public void onResponseProblem(String error, int errorCode) {
            }

            @Override
            public void onError() {
            }
        };
        firmRequest.post(ESLoginUtil.getLoginParams());
    }

    private void loadReaders() {
        ESRequest readerRequest = new ESRequest("/mobile/enroll/readers", true) {
            @Override
            public void onResponseSuccess(final String response) {
                handler.post(() -> {
                    try {
                        // Starts the door request for the same group before the readers are
                        // parsed, so the door spinner fills independently of this response.
                        loadDoors();
                        ArrayList<ESEnrollReader> data = ESParserUtil.parseEnrollReader(new JSONArray(response));

                        // The placeholder with id 0 and the select-reader title is what position 0
                        // in the reader spinner stands for in its listener.
                        ESEnrollReader notSelectedEnrollReader = new ESEnrollReader();
                        notSelectedEnrollReader.setId(0);
                        notSelectedEnrollReader.setTitle(requireContext().getString(R.string.admin_select_reader));

                        // The list is handed to the adapter first, and the placeholder is then
                        // inserted into that same list object at index 0.
                        spinReader.setAdapter(new ESReaderAdapter(getActivity(), data));

                        data.add(0, notSelectedEnrollReader);
                        spinReader.setEnabled(true);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                });
            }

            @Override
            public void onResponseFailed(String error) {
            }

            @Override
            public void onResponseProblem(String error, int errorCode) {
            }

            @Override
            public void onError() {
            }
        };
        // Reads the currently selected group and sends its id under fz. A group must therefore be
        // selected before this runs, which the group listener ensures.
        ESGroup group = (ESGroup) spinGroup.getSelectedItem();
        HashMap<String, String> params = ESLoginUtil.getLoginParams();
        params.put("fz", Integer.toString(group.getId()));
        readerRequest.post(params);
    }

    private void loadDoors() {
        ESRequest readerRequest = new ESRequest("/mobile/admin/readerDoors", true) {
            @Override
            public void onResponseSuccess(final String response) {
                handler.post(() -> {
                    try {
                        // Parses the door list of the selected group, one entry per door, each
                        // carrying the reader id that the door listener matches against.
                        ArrayList<ESDoor> data = ESParserUtil.parseDoor(new JSONArray(response));

                        ESDoor doorNotSelected = new ESDoor();
                        doorNotSelected.setId(0);
                        doorNotSelected.setName(requireContext().getString(R.string.admin_select_door));

                        spinDoor.setAdapter(new ESDoorAdapter(getActivity(), data));

                        // As with readers, the id 0 placeholder goes into the list after the
                        // adapter receives it. Door id 0 later makes openDoor send the reader id
                        // instead.
                        data.add(0, doorNotSelected);
                        spinDoor.setEnabled(true);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                });
            }

            @Override
            public void onResponseFailed(String error) {
            }

            @Override
            public void onResponseProblem(String error, int errorCode) {
            }

            @Override
            public void onError() {
            }
        };

        ESGroup group = (ESGroup) spinGroup.getSelectedItem();
        HashMap<String, String> params = ESLoginUtil.getLoginParams();
        params.put("fz", Integer.toString(group.getId()));
        readerRequest.post(params);
    }

    /**
     * On success the response is parsed into openDoorInfo and the poll loop is started. A parse
     * exception or any failed callback goes to openDoorFailed, which re-enables the button.
     */
    private void openDoor() {
        ESRequest readerRequest = new ESRequest("/mobile/admin/pulseOpenDoor", true) {
            @Override
            public void onResponseSuccess(final String response) {
                try {
                    // Runs on the callback thread, and the poll start is then posted to handler,
                    // so the first poll runs on the handler's looper.
                    openDoorInfo = ESParserUtil.parseOpenDoorInfo(new JSONObject(response));
                    handler.post(getDoorStatus);
                } catch (Exception e) {
                    e.printStackTrace();
                    openDoorFailed();
                }
            }

            @Override
            public void onResponseFailed(String error) {
                openDoorFailed();
            }

            @Override
            public void onResponseProblem(String error, int errorCode) {
                openDoorFailed();
            }

            @Override
            public void onError() {
                openDoorFailed();
            }
        };
        // Resets the poll counter, so each run starts its count against getMaxRefreshCnt() at
        // zero.
        refreshCnt = 0;
        ESGroup group = (ESGroup) spinGroup.getSelectedItem();

        ESDoor door;
        // With no door selected, a fresh ESDoor stands in, and its id decides below which target
        // key is sent.
        if (spinDoor.getSelectedItem() == null) {
            door = new ESDoor();
        } else {
            door = (ESDoor) spinDoor.getSelectedItem();
        }

        HashMap<String, String> params = ESLoginUtil.getLoginParams();
        // Door id 0 means no concrete door is chosen, as with the placeholder or a fresh ESDoor.
        // The reader id then goes under fb; otherwise the door id goes under rd.
        if (door.getId() == 0) {
            ESEnrollReader enrollReader = (ESEnrollReader) spinReader.getSelectedItem();
            params.put("fb", Integer.toString(enrollReader.getId()));
        } else {
            params.put("rd", Integer.toString(door.getId()));
        }
        // The plain spinner dialog shown here is the one the first poll response detects through
        // progress_bar_layout and replaces.
        showProgressDialog(getActivity());
        params.put("fz", Integer.toString(group.getId()));
        readerRequest.post(params);
    }

    /**
     * Sends one status request for the current door run. The response decides whether polling
     * continues, simply by returning, or ends by dismissing the door dialog, whose listener
     * cancels the loop.
     */
    private void openDoorProgress() {
        ESRequest readerRequest = new ESRequest("/mobile/admin/reader/operationProgress", true) {
            @Override
            public void onResponseSuccess(final String response) {

                handler.post(() -> {
                    try {
                        ESOpenDoorProgress progress = ESParserUtil.parseOpenDoorProgress(new JSONObject(response));
                        int status = progress.getStatus();
                        String title = progress.getProgressTitle();

                        // Only the plain spinner from showProgressDialog contains
                        // progress_bar_layout, so this swap to the titled door dialog happens once
                        // per run. Later responses update nothing in the dialog.
                        if (progressDialog.getWindow().getDecorView().findViewById(R.id.progress_bar_layout) != null) {
                            dismissProgressDialog();
                            showDoorProgressDialog(getActivity(), title);
                        }

                        // Polling continues silently while the status is wait, the count has not
                        // passed the limit and no message has arrived. For example, with a maximum
                        // of 3, the responses to polls 1 to 3 return here, and at count 4 the run
                        // ends.
                        if (status == STATUS_WAIT && refreshCnt <= openDoorInfo.getMaxRefreshCnt()
                                && Objects.equals(progress.getMessages(), "")) {
                            return;

                        }

                        // The first success keeps the button disabled for getOpenInterval()
                        // seconds. For example, 5 becomes 5000 ms before it is enabled again.
                        if (firstDoorOpenStatus && status == STATUS_SUCCESS) {
                            firstDoorOpenStatus = false;
                            handler.postDelayed(() -> {
                                btnOpenDoor.setEnabled(true);
                                btnOpenDoor.setBackgroundResource(R.drawable.virtual_terminal_registration_background);
                            }, openDoorInfo.getOpenInterval() * 1000L);
                        } else if (status != STATUS_SUCCESS) {
                            // An error, or a wait that ran out of polls or came with a message.
                            btnOpenDoor.setEnabled(true);
                            btnOpenDoor.setBackgroundResource(R.drawable.virtual_terminal_registration_background);
                        }
                        // Dismissing the door dialog fires its listener, which removes the pending
                        // getDoorStatus run and stops polling.
                        dismissProgressDialog();

                        // Every final result shows an alert, titled with the progress title and
                        // holding the server messages.
                        new AlertDialog.Builder(getContext())
                                .setTitle(title)
                                .setMessage(progress.getMessages())
                                .setNeutralButton(R.string.dialog_open_door_button,
                                        (dialog, which) -> dialog.dismiss())
                                .show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
            }

            @Override
            public void onResponseFailed(String error) {
            }

            @Override
            public void onResponseProblem(String error, int errorCode) {
            }

            @Override
            public void onError() {
            }
        };
        ESGroup group = (ESGroup) spinGroup.getSelectedItem();

        ESDoor door;
        if (spinDoor.getSelectedItem() == null) {
            door = new ESDoor();
        } else {
            door = (ESDoor) spinDoor.getSelectedItem();
        }

        // Incremented before the send, and the new count goes to the server under gridRefreshCnt.
        refreshCnt++;
        HashMap<String, String> params = ESLoginUtil.getLoginParams();
        params.put("rd", Integer.toString(door.getId()));
        params.put("fz", Integer.toString(group.getId()));
        params.put("gridRefreshCnt", Integer.toString(refreshCnt));
        // Adds the extra params from the open response after the fixed keys, so an entry there
        // with the same key replaces the fixed value.
        params.putAll(openDoorInfo.getUpParams());
        readerRequest.post(params);
    }

    /**
     * Disables and dims the four reader action buttons and blanks the info texts. The open-door
     * button is left as it is.
     */
    private void infoClear() {
        btnAddUser.setEnabled(false);
        btnAddUser.setBackgroundResource(R.drawable.virtual_terminal_registration_background_inactive);
        btnEnroll.setEnabled(false);
        btnEnroll.setBackgroundResource(R.drawable.virtual_terminal_registration_background_inactive);
        btnRemoteRestart.setEnabled(false);
        btnRemoteRestart.setBackgroundResource(R.drawable.virtual_terminal_registration_background_inactive);
        btnAddTempAdmin.setEnabled(false);
        btnAddTempAdmin.setBackgroundResource(R.drawable.virtual_terminal_registration_background_inactive);

        txvFirmware.setText("");
        txvLastCommunication.setText("");
    }

    /**
     * Gives three outcomes: an unsupported operation hides the button, a supported one on a reader
     * that is not communicating shows it dimmed and disabled, and otherwise it is shown enabled.
     */
    private void initOperationButton(Button btn, boolean isVisible, boolean isCommunication) {
        if (isVisible) {
            btn.setVisibility(View.VISIBLE);
            if (isCommunication) {
                btn.setEnabled(true);
                btn.setBackgroundResource(R.drawable.virtual_terminal_registration_background);
            } else {
                btn.setEnabled(false);
                btn.setBackgroundResource(R.drawable.virtual_terminal_registration_background_inactive);
            }
        } else {
            btn.setVisibility(View.GONE);
        }
    }

    /**
     * The reader is captured once, so the reply updates that object even if the selection changes
     * while the request is running.
     */
    private void infoLoad() {
        final ESEnrollReader reader = (ESEnrollReader) spinReader.getSelectedItem();
        ESRequest readerIdRequest = new ESRequest("/mobile/readerInfo", true) {
            @Override
            public void onResponseSuccess(String response) {
                handler.post(() -> {
                    try {
                        ESReaderInfo info = ESParserUtil.parseInfoReader(new JSONObject(response));

                        txvFirmware.setText(info.getFirmware());
                        // The reader flag from the reply is stored before the operation checks
                        // below run on the same reader object.
                        reader.setReaderFlag(info.getReaderFlag());

                        // The two configuration switches gate separate button pairs. While a
                        // switch is false, its buttons keep whatever state they had.
                        boolean isAdminReader = ESConfiguration.getBoolean("show_admin_reader", false);
                        boolean isAdminUsers = ESConfiguration.getBoolean("admin_users", false);

                        if (isAdminReader) {
                            initOperationButton(btnRemoteRestart, reader.isOperationRestart(), reader.isCommunication());
                            initOperationButton(btnAddTempAdmin, reader.isOperationTempAdmin(), reader.isCommunication());
                        }

                        if (isAdminUsers) {
                            initOperationButton(btnAddUser, reader.isOperationNewUser(), reader.isCommunication());
                            initOperationButton(btnEnroll, reader.isOperationEnroll(), reader.isCommunication());
                        }

                        initOperationButton(btnOpenDoor, reader.isOperationOpenDoor(), reader.isCommunication());

                        // Last communication comes in seconds and is scaled to milliseconds. For
                        // example, 1,000,000,000 becomes 1,000,000,000,000 ms, and any value of 0
                        // or below shows an empty text.
                        long time = info.getLastCommunication() * 1000L;
                        String date = time > 0 ? (new SimpleDateFormat("HH:mm dd.MM.yyyy", Locale.getDefault()).format(new Date(time))) : "";
                        txvLastCommunication.setText(date);

                        // The text colour reflects the reader's communication flag, not how old
                        // the timestamp is.
                        int notCommunicationColor = ContextCompat.getColor(getContext(), R.color.reader_not_communication);
                        int actualColor = reader.isCommunication() ?
                                ContextCompat.getColor(getContext(), R.color.reader_communication) : notCommunicationColor;
                        txvLastCommunication.setTextColor(actualColor);

                        dismissProgressDialog();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                });
            }

            @Override
            public void onResponseFailed(String error) {
                dismissProgressDialog();
            }

            @Override
            public void onResponseProblem(String error, int errorCode) {
                dismissProgressDialog();
            }

            @Override
            public void onError() {
                dismissProgressDialog();
            }
        };
        // Here the spinner is shown before the post. Each failure callback and the parsed success
        // path dismiss it.
        showProgressDialog(getActivity());
        HashMap<String, String> params = ESLoginUtil.getLoginParams();
        params.put("fb", Integer.toString(reader.getId()));
        readerIdRequest.post(params);
    }

    /**
     * No poll starts when the open request fails, so its spinner closes and the button is enabled
     * again here.
     */
    private void openDoorFailed() {
        handler.post(() -> {
            dismissProgressDialog();
            btnOpenDoor.setEnabled(true);
            btnOpenDoor.setBackgroundResource(R.drawable.virtual_terminal_registration_background);
        });
    }

    /**
     * Replaces progressDialog with a new spinner dialog on a transparent window.
     */
    private void showProgressDialog(Context context) {
        progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
        Window window = progressDialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // The custom layout set after show provides progress_bar_layout, which the poll response
        // uses to recognise this dialog.
        progressDialog.setContentView(R.layout.progress_bar);
    }

    /**
     * Builds the titled dialog that stays open while polling. Any dismissal, by code or by the
     * user, cancels the pending getDoorStatus run.
     */
    private void showDoorProgressDialog(Context context, String message) {
        progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(message);
        progressDialog.setOnDismissListener(dialog -> handler.removeCallbacks(getDoorStatus));
        progressDialog.show();
    }

    /**
     * Closes only the dialog currently referenced; an earlier dialog that has already been
     * replaced cannot be reached through this method.
     */
    private void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
