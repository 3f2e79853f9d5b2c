/*
 * Runs a virtual attendance terminal: the user picks an access-type button drawn from stored
 * TerminalButton records, then presses a registration button. Depending on configuration, that
 * press first goes through NFC or lock-pattern validation and then builds an event. The event can
 * be time-stamped from an SNTP server and checked against portal requests for activity attributes.
 * It is then written to Realm, handed to synchronization and shown in a toast. With GPS validation
 * on, registration waits for a location fix and is rechecked every minute by a handler loop that
 * onResume starts and onPause stops. The selected button travels through ESConfiguration keys, not
 * through fields.
 */
package cz.solledor.mobile.sysdo.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.location.Location;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.biometric.BiometricPrompt;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import cz.solledor.mobile.sysdo.R;
import cz.solledor.mobile.sysdo.activity.AccessTypeAttributeActivity;
import cz.solledor.mobile.sysdo.activity.ActivityCreateActivity;
import cz.solledor.mobile.sysdo.activity.NfcActivity;
import cz.solledor.mobile.sysdo.dialog.LockPatternDialog;
import cz.solledor.mobile.sysdo.model.ESActivity;
import cz.solledor.mobile.sysdo.model.ESEvent;
import cz.solledor.mobile.sysdo.model.EsAccessTypeAttribute;
import cz.solledor.mobile.sysdo.model.TerminalButton;
import cz.solledor.mobile.sysdo.util.ESButtonUtil;
import cz.solledor.mobile.sysdo.util.ESConfiguration;
import cz.solledor.mobile.sysdo.util.ESLoginUtil;
import cz.solledor.mobile.sysdo.util.ESParserUtil;
import cz.solledor.mobile.sysdo.util.ESRequest;
import cz.solledor.mobile.sysdo.util.ESSettingUtil;
import cz.solledor.mobile.sysdo.util.ESSynchronization;
import cz.solledor.mobile.sysdo.util.SNTPClient;
import cz.solledor.mobile.sysdo.util.permission.Permission;
import cz.solledor.mobile.sysdo.util.permission.PermissionCallback;

import io.nlopez.smartlocation.SmartLocation;
import io.nlopez.smartlocation.location.config.LocationParams;
import io.nlopez.smartlocation.location.providers.LocationGooglePlayServicesWithFallbackProvider;
import io.realm.Realm;
import io.realm.RealmResults;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.Executor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements PermissionCallback so that the Permission helper created in onResume reports back
 * through onPermissionAllowed and onPermissionDenied.
 */
public class VirtualTerminalFragment extends Fragment implements PermissionCallback
{
    public static final String TAG = "VirtualTerminalFragment";

    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult;
     * REQUEST_ENTER_PATTERN is the code the pattern dialog returns to this fragment.
     */
    private static final int REQUEST_NFC = 1;
    private static final int REQUEST_ACTIVITY = 2;

    /**
     * Becomes true once setButtons has drawn at least one button, so onResume rebuilds the rows
     * only while none have been drawn yet.
     */
    private boolean setButton = false;

    //vibor z screen locku
    public static final int REQUEST_ENTER_PATTERN = 0;
    /**
     * Filled by initBiometricAuthentication during onCreate.
     */
    private BiometricPrompt biometricPrompt;
    private Executor executor;
    private BiometricPrompt.PromptInfo promptInfo;
    /**
     * 60 000 ms, the period of the location recheck loop.
     */
    private static final int ON_MINUTE = 1000 * 60;

    /**
     * Extra key under which a finished ESEvent comes back from the activity screens for
     * REQUEST_ACTIVITY.
     */
    public static final String BUNDLE_EVENT = "bundle_event";

    private View mView;

    private NfcAdapter mNfcAdapter;
    private Button registration;
    private Button allowPermission;
    /**
     * Posted 2000 ms after each registration click, so the button accepts a new tap whatever the
     * validation outcome was.
     */
    private final Runnable enableButtonDelay = this::enableRegistrationButton;//ob 2 sekundy povoli registracni button po kliku

    /**
     * Opened in the constructor and closed in onDestroy; the live buttons query belongs to this
     * instance.
     */
    private final Realm mRealm;
    /**
     * Live result set; its change listener swaps in the updated results and redraws both button
     * rows.
     */
    private RealmResults<TerminalButton> buttons = null;

    /**
     * Latest fix delivered by readPosition; it stays null until the first fix arrives and is read
     * by the minute check and by createEvent.
     */
    private Location actualLocation = null;

    /**
     * Created in the constructor and used to run and cancel the isLocationValid loop.
     */
    private final Handler handler;

    /**
     * True only when the configuration value "gps" equals 1; it is read once in onCreate.
     */
    private boolean gpsValidationOn;

    /**
     * Read once in onCreate from the "online" setting; it decides whether connectivity is required
     * and whether SNTP time is used.
     */
    private boolean isOnlineTerminal;

    //validacia polohy kazdu minutu
    private final Runnable isLocationValid = new Runnable()
    {

        // A fix that passes ESSettingUtil.isValidLocation enables registration. Otherwise the
        // button shows loading text and a new fix is requested, and that fix re-enables it when it
        // arrives. The runnable reposts itself, so it repeats every minute until onPause removes
        // it.
        @Override
        public void run()
        {
            if (ESSettingUtil.isValidLocation(actualLocation))
                enableRegistrationButton();
            else
            {
                disableRegistrationButton(true);
                readPosition();
            }

            handler.postDelayed(isLocationValid, ON_MINUTE);
        }
    };

    public VirtualTerminalFragment()
    {
        // Holds the Realm instance tied to the thread that constructs the fragment; the query in
        // onCreate runs against it.
        mRealm = Realm.getDefaultInstance();
        handler = new Handler();
    }

    @Override
    public void onCreate(Bundle savedInstansce)
    {
        super.onCreate(savedInstansce);

        // May be null on devices without NFC, so onPause checks it before use.
        mNfcAdapter = NfcAdapter.getDefaultAdapter(getActivity());

        isOnlineTerminal = ESConfiguration.getBoolean("online", false);

        gpsValidationOn = ESConfiguration.getInt("gps", 0) == 1;

        //zmazanie aktivneho tlacidla z nastavení
        ESConfiguration.remove("active_button_id");
        // Clears any earlier selection, so a registration made before a button is picked reads
        // access type -1 and button id 0 in processEvent.
        ESConfiguration.remove("active_button_access_type");

        buttons = mRealm.where(TerminalButton.class).findAll();
        // Redraws the terminal whenever the TerminalButton table changes, for example after a
        // synchronization.
        buttons.addChangeListener(updatedButtons ->
        {
            buttons = updatedButtons;
            setButtons();
        });

        initBiometricAuthentication();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Releases what the constructor and onCreate took.
        buttons.removeAllChangeListeners();
        // Closed only after the listeners are removed, because buttons is a result set of this
        // instance.
        mRealm.close();
    }

    private void initBiometricAuthentication()
    {
        // Callbacks run on the main thread, so each one can show a Toast directly; each callback
        // only reports the outcome.
        executor = ContextCompat.getMainExecutor(getContext());
        biometricPrompt = new BiometricPrompt(this, executor, new BiometricPrompt.AuthenticationCallback()
        {
            @Override
            public void onAuthenticationError(int errorCode,
                                              @NonNull CharSequence errString)
            {
                super.onAuthenticationError(errorCode, errString);
                Toast.makeText(getContext(), "Authentication error: " + errString,
                        Toast.LENGTH_SHORT)
                        .show();
            }

            @Override
            public void onAuthenticationSucceeded(
                    @NonNull BiometricPrompt.AuthenticationResult result)
            {
                super.onAuthenticationSucceeded(result);
                Toast.makeText(getContext(), "Authentication succeeded!",
                        Toast.LENGTH_SHORT)
                        .show();
            }

            @Override
            public void onAuthenticationFailed()
            {
                super.onAuthenticationFailed();
                Toast.makeText(getContext(), "Authentication failed",
                        Toast.LENGTH_SHORT)
                        .show();
            }
        });

        promptInfo = new BiometricPrompt.PromptInfo.Builder()
                .setTitle("Biometric login for my app")
                .setSubtitle("Log in using your biometric credential")
                .setNegativeButtonText("Use account password")
                .build();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The view is kept in mView because setButtons, setTime and the ESButtonUtil calls look up
        // children in it later.
        mView = inflater.inflate(R.layout.fragment_virtual_terminal, container, false);

        //deaktivacia tlacidla
        ESButtonUtil.deactivateButton(getActivity(), mView);

        registration = (Button) mView.findViewById(R.id.virtual_terminal_registration);
        allowPermission = (Button) mView.findViewById(R.id.virtual_terminal_permission);
        // Permission is requested through the activity, so the result goes to the activity and not
        // to the Permission helper used in onResume.
        allowPermission.setOnClickListener(view -> ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 167));

        // With no buttons stored, the registration button is hidden; permissionButtonInit, called
        // later in onResume, sets its visibility again.
        if (buttons.size() <= 0) registration.setVisibility(View.INVISIBLE);

        //pridanie terminalovich buttonov do rozvrhnutia
        setButtons();

        return mView;
    }

    private void permissionButtonInit()
    {
        // Only coarse location is checked, although onResume asks for both fine and coarse
        // location.
        boolean permissionAllowd = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;

        // With GPS validation on and no granted permission, the allow-permission button takes the
        // registration button's place; in every other case registration is shown.
        if (gpsValidationOn && !permissionAllowd)
        {
            registration.setVisibility(View.GONE);
            allowPermission.setVisibility(View.VISIBLE);
        } else
        {
            registration.setVisibility(View.VISIBLE);
            allowPermission.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // With GPS validation on, registration starts disabled with loading text, both location
        // permissions are asked for as optional, and the minute loop begins. Without it,
        // registration is enabled at once.
        if (gpsValidationOn)
        {
            disableRegistrationButton(true);
            Permission permission = new Permission(this);
            permission.addPermission(Manifest.permission.ACCESS_FINE_LOCATION, R.string.permission_fine_location);
            permission.addPermission(Manifest.permission.ACCESS_COARSE_LOCATION, R.string.permission_coarse_location);
            permission.setRequired(false);
            permission.check();

            handler.postDelayed(isLocationValid, ON_MINUTE);
        } else
        {
            enableRegistrationButton();
        }

        permissionButtonInit();

        setTime();

        // Draws the buttons only if no earlier call has drawn any, for example when the view was
        // created before the Realm results held data.
        if (!setButton) setButtons();
    }

    @Override
    public void onPause()
    {
        super.onPause();

        //disablovanie tlacidla po opusteni virtualneho terminalu
        disableRegistrationButton(true);
        SmartLocation.with(getContext()).location().stop();
        handler.removeCallbacks(isLocationValid);

        //vypnutie NFC
        if (mNfcAdapter != null) mNfcAdapter.disableForegroundDispatch(getActivity());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode)
        {
            case REQUEST_NFC:
                if (resultCode == Activity.RESULT_OK)
                {
                    // NfcActivity returns the read tag identifier under "tag_id", and it becomes
                    // the event's tag.
                    String tagId = data.getStringExtra("tag_id");
                    processEvent(tagId);
                    // processEvent may finish later, after the SNTP reply on online terminals, and
                    // saveEvent requests a send again at that point.
                    ESSynchronization.sendEvent(getActivity());
                }
                break;

            case REQUEST_ACTIVITY:
                if (resultCode == Activity.RESULT_OK)
                {
                    // An event that comes back from the attribute or activity screens is only
                    // shown here; this fragment does not save it.
                    ESEvent event = data.getParcelableExtra(BUNDLE_EVENT);
                    showEventToast(event);
                }
                break;

            case REQUEST_ENTER_PATTERN:
                // A confirmed pattern carries no tag, so the event gets an empty tag identifier.
                if (resultCode == Activity.RESULT_OK)
                    processEvent("");
                break;
        }
    }

    //registracia eventu
    private void onRegistrationClick()
    {
        // Disabled without loading text, so the label stays as it is while a second tap is
        // ignored.
        disableRegistrationButton(false);

        // Online terminals refuse to register without connectivity and show a dialog instead;
        // offline terminals always continue to validation.
        if (isOnlineTerminal)
        {
            if (ESSettingUtil.isOnline(getContext())) eventValidation();
            else showInternetConnectionAlertDialog();
        } else eventValidation();

        new Handler().postDelayed(enableButtonDelay, 2000);
    }

    /**
     * Validation NFC a pattern
     */
    private void eventValidation()
    {
        // NFC takes precedence: with both nfc_validation and pattern_validation at 1, only the NFC
        // screen is opened. With neither at 1, the event is processed at once with an empty tag.
        int nfcValidation = ESConfiguration.getInt("nfc_validation", 0);
        int patternValidation = ESConfiguration.getInt("pattern_validation", 0);

        if (nfcValidation == 1)
        {
            //zapnutie NFC q najdenie pripojeneho NFC tagu
            NfcAdapter adapter = NfcAdapter.getDefaultAdapter(getActivity());
            // No adapter gives the "NFC missing" dialog; an adapter that is switched off gives the
            // "NFC off" dialog.
            if (adapter != null)
            {
                if (adapter.isEnabled())
                    startActivityForResult(new Intent(getActivity(), NfcActivity.class), REQUEST_NFC);
                else
                    showNfcAlertDialog(false);
            } else
                showNfcAlertDialog(true);

        } else if (patternValidation == 1)
        {
            // The pattern dialog compares against a pattern stored in the settings; without one,
            // the user is told to create it in the settings and no event is made.
            if (ESConfiguration.getString("pattern", null) != null)
            {
                LockPatternDialog dialog = LockPatternDialog.newInstance(LockPatternDialog.ACTION_COMPARE_PATTERN);
                // The dialog reports through the target fragment using REQUEST_ENTER_PATTERN,
                // which onActivityResult handles.
                dialog.setTargetFragment(VirtualTerminalFragment.this, REQUEST_ENTER_PATTERN);
                dialog.show(getParentFragmentManager(), "LockPatternDialog");
            } else Toast.makeText(getActivity(), R.string.dialog_pattern_crete_in_setting, Toast.LENGTH_LONG).show();
        } else processEvent("");
    }

    //nastavenie casu
    private void setTime()
    {
        TextView date = (TextView) mView.findViewById(R.id.virtual_terminal_date);
        // Builds the weekday, then "dd.MMMM", then the year in the default locale, joined by
        // spaces and upper-cased, giving for example "WEEKDAY 05.MONTH YEAR".
        DateFormat format = new SimpleDateFormat("EEEE", Locale.getDefault());
        Date currentDate = new Date();

        StringBuilder sb = new StringBuilder();
        sb.append(format.format(currentDate)).append(" ");

        format = new SimpleDateFormat("dd.MMMM", Locale.getDefault());
        sb.append(format.format(currentDate)).append(" ");

        format = new SimpleDateFormat("yyyy", Locale.getDefault());
        sb.append(format.format(currentDate));

        date.setText(sb.toString().toUpperCase());
    }

    //nastavenie buttonok
    private void setButtons()
    {
        LinearLayout layoutTop = (LinearLayout) mView.findViewById(R.id.virtual_terminal_top_menu_layout);
        LinearLayout layoutBottom = (LinearLayout) mView.findViewById(R.id.virtual_terminal_bottom_menu_layout);

        // Both rows are emptied first, so a redraw after a Realm change never duplicates buttons.
        layoutTop.removeAllViews();
        layoutBottom.removeAllViews();

        ImageButton button = null;
        int id;
        String name;
        int icon;
        TerminalButton terminalButton;

        for (int i = 0; i < buttons.size(); i++)
        {
            terminalButton = buttons.get(i);
            id = terminalButton.getId();
            name = terminalButton.getName();

            // Records with row 1 go to the top row, and every other row value goes to the bottom
            // row.
            if (terminalButton.getRow() == 1)
            {
                icon = terminalButton.getIconResource();
                layoutTop.addView(ESButtonUtil.createButton(getActivity(), id, icon, name));
                // The new button is found again by its record id, so that id must be unique within
                // the row or findViewById may return another button.
                button = (ImageButton) layoutTop.findViewById(id);
            } else
            {
                icon = terminalButton.getIconResource();
                layoutBottom.addView(ESButtonUtil.createButton(getActivity(), id, icon, name));
                button = (ImageButton) layoutBottom.findViewById(id);
            }

            // A tap removes the highlight from every button and then highlights only the tapped
            // one.
            button.setOnClickListener(v ->
            {
                ESButtonUtil.deactivateButton(getActivity(), mView);
                ESButtonUtil.activateButton(getActivity(), v);
            });
        }

        if (buttons.size() > 0) setButton = true;
    }

    private void processEvent(String tag)
    {
        // Without a stored API key, the user is logged out and asked to log in again, and no event
        // is created.
        String userToken = ESConfiguration.getString("user_api_key", "");
        if (userToken.equals(""))
        {
            ESLoginUtil.logout(true);
            Toast.makeText(getActivity(), R.string.login_repeat, Toast.LENGTH_LONG).show();
        } else
        {
            int activeAccessType = ESConfiguration.getInt("active_button_access_type", -1);
            // Read now: the button is deactivated below, before the SNTP callback runs.
            int activeTerminalButtonId = ESConfiguration.getInt("active_button_id", 0);

            ESEvent event = createEvent(tag, userToken, activeAccessType);
            if (isOnlineTerminal)
            {
                // Online terminals replace the event time with the time from the SNTP server; if
                // that request fails, only an error dialog is shown and the event goes no further.
                SNTPClient.getDate(TimeZone.getDefault(), new SNTPClient.Listener()
                {
                    @Override
                    public void onTimeReceived(long time)
                    {
                        // Milliseconds become whole seconds, for example 90 061 500 ms becomes 90
                        // 061 s, and showEventToast multiplies by 1000 again.
                        event.setTime(time / 1000);
                        checkActivityAttribute(event, activeTerminalButtonId);
                    }

                    @Override
                    public void onError(Exception ex)
                    {
                        showSntpErrorDialog();
                    }
                });
            } else
            {
                checkActivityAttribute(event, activeTerminalButtonId);
            }


            // The highlight is removed at once, even while the SNTP request is still waiting.
            ESButtonUtil.deactivateButton(getActivity(), mView);
        }
    }

    private void checkActivityAttribute(ESEvent event, int activeTerminalButtonId)
    {

        TerminalButton button;

        // Uses its own instance, closed at the end, because this can run from the SNTP listener
        // rather than on the thread that owns mRealm.
        Realm realm = Realm.getDefaultInstance();
        button = realm.where(TerminalButton.class).equalTo("id", activeTerminalButtonId).findFirst();

        // Only an activity button leads to the portal lookups; a missing record or an ordinary
        // button saves the event straight away.
        if (button != null && button.isActivityButton())
            chooseAccessTypeAttribute(button, event);
        else
            saveEvent(event);

        realm.close();
    }

    //najdenie moznych zarizeni pre button co ma activity plan
    private void chooseAccessTypeAttribute(TerminalButton button, ESEvent event)
    {
        // Posts the login parameters plus "na" set to the button code. Zero attributes save the
        // event as it is, one attribute is applied and its activity is fetched, and more than one
        // opens a chooser screen that answers through REQUEST_ACTIVITY.
        ESRequest request = new ESRequest("/mobile/accessTypeActivities", true)
        {
            @Override
            public void onResponseSuccess(String result)
            {
                ArrayList<EsAccessTypeAttribute> attributes = ESParserUtil.parseAccessTypeAttribute(result);
                if (attributes.size() == 0)
                {
                    saveEvent(event);
                } else if (attributes.size() == 1)
                {
                    EsAccessTypeAttribute attribute = attributes.get(0);
                    int accesTypeAttributeId = attribute.getActivityAttributeId();

                    event.setAccessTypeAttributeId(accesTypeAttributeId);
                    fillActivityData(event, attribute);
                    ESButtonUtil.deactivateButton(getActivity(), mView);
                } else
                {
                    Log.e("KOKOT", "startActivityForResult()");

                    startActivityForResult(AccessTypeAttributeActivity.newIntent(getContext(), attributes, event), REQUEST_ACTIVITY);
                }
                ESButtonUtil.deactivateButton(getActivity(), mView);
            }

            @Override
            public void onResponseFailed(String result)
            {
                // Every failed, problem or error response falls back to saving the event without
                // attributes, so the registration is still recorded.
                saveEvent(event);
            }

            @Override
            public void onResponseProblem(String result, int statusCode)
            {
                saveEvent(event);
            }

            @Override
            public void onError()
            {
                saveEvent(event);
            }
        };
        HashMap<String, String> params = ESLoginUtil.getLoginParams();
        params.put("na", Integer.toString(button.getCode()));
        request.post(params);
    }

    //v pripade ze je to prihlasenie na activitu
    private void fillActivityData(ESEvent event, EsAccessTypeAttribute attribute)
    {
        // Posts "ja" with the attribute's activity id. An activity with an editable attribute
        // opens ActivityCreateActivity for the user to complete, and any other result, including a
        // parse failure, saves the event directly.
        ESRequest request = new ESRequest("/mobile/getActivityById", true)
        {
            @Override
            public void onResponseSuccess(String result)
            {
                try
                {
                    ESActivity activity = ESParserUtil.parseActivity(new JSONObject(result));
                    if (activity.hasEditableAttribute())
                    {
                        Log.e("KOKOT", "startActivityForResult()");

                        startActivityForResult(ActivityCreateActivity.newIntent(getActivity(), activity, event), REQUEST_ACTIVITY);

                    } else
                    {
                        saveEvent(event);
                    }
                } catch (JSONException e)
                {
                    saveEvent(event);
                    e.printStackTrace();
                }
            }

            @Override
            public void onResponseFailed(String result)
            {
                saveEvent(event);
            }

            @Override
            public void onResponseProblem(String result, int statusCode)
            {
                saveEvent(event);
            }

            @Override
            public void onError()
            {
                saveEvent(event);
            }
        };
        HashMap<String, String> params = ESLoginUtil.getLoginParams();
        params.put("ja", Integer.toString(attribute.getActivityId()));
        request.post(params);
    }

    private ESEvent createEvent(String tagId, String userToken, int accessType)
    {
        //meno uzivatela ulozene v nastaveniach
        String userId = ESConfiguration.getString("user_name", "");
        // The event carries the token, the selected access type (-1 when none is selected) and the
        // stored user name.
        ESEvent event = new ESEvent(userToken, accessType, userId);
        event.setTagId(tagId);

        // Expects actualLocation to be set whenever GPS validation is on; the mock flag is 1 for a
        // mock location and 0 otherwise.
        if (gpsValidationOn)
        {
            event.setLat(actualLocation.getLatitude());
            event.setLng(actualLocation.getLongitude());
            event.setAccuracy(actualLocation.getAccuracy());
            event.setMock(ESSettingUtil.isMockLocation(actualLocation) ? 1 : 0);
        }

        return event;
    }

    //ulozenie eventu do databaze realm
    private void saveEvent(ESEvent event)
    {
        // Written in a transaction on a fresh instance, since callers include network and SNTP
        // callbacks; insertOrUpdate replaces a stored event with the same key.
        Realm eventRealm = Realm.getDefaultInstance();
        eventRealm.executeTransaction(realm -> realm.insertOrUpdate(event));
        eventRealm.close();

        ESSynchronization.sendEvent(getActivity());

        // The screen may have closed while the event waited for the time server or the portal;
        // the event is stored and sent, and there is nothing left to show.
        if (getActivity() == null) return;

        getActivity().invalidateOptionsMenu();

        showEventToast(event);

        // The highlight is removed again, because some paths reach this point without going
        // through processEvent's own deactivation.
        ESButtonUtil.deactivateButton(getActivity(), mView);
    }

    //zobrazenie toastu s registrovanym eventom
    private void showEventToast(ESEvent event)
    {
        Log.e("KOKOT", "showEventToast");

        Activity activity = getActivity();
        // Posted to the UI thread, because callers include network callbacks.
        activity.runOnUiThread(() ->
        {
            Toast toast = new Toast(activity);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setDuration(Toast.LENGTH_LONG);
            Realm realm = Realm.getDefaultInstance();
            // The button is found by code equal to the event's access type; without a match, a
            // placeholder named "unknown" with the unknown icon is shown.
            TerminalButton button = realm.where(TerminalButton.class).equalTo("code", event.getAccessType()).findFirst();
            if (button == null)
            {
                String buttonName = activity.getString(R.string.virtual_terminal_event_unknown);
                button = new TerminalButton(-1, -1, buttonName, TerminalButton.ICON_UNKNOWN);
            }

            View view = activity.getLayoutInflater().inflate(R.layout.toast_event, (ViewGroup) activity.findViewById(R.id.toast_event_received_root));

            TextView accessTypeTextView = (TextView) view.findViewById(R.id.toast_event_received_access_type);
            accessTypeTextView.setText(button.getName());

            TextView timeTextView = (TextView) view.findViewById(R.id.toast_event_received_time);

            // Event time is stored in seconds, so it is multiplied back to milliseconds, for
            // example 90 061 s becomes 90 061 000 ms, before "HH:mm" formatting.
            Date eventDate = new Date(event.getTime() * 1000L);
            DateFormat dateFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
            timeTextView.setText(dateFormat.format(eventDate));

            ImageView accessTypeImageView = (ImageView) view.findViewById(R.id.toast_event_received_access_icon);
            accessTypeImageView.setImageResource(button.getIconResource());

            // The stored color string is parsed by Color.parseColor and tints the icon.
            if (button.getColor() != null)
                accessTypeImageView.setColorFilter(Color.parseColor(button.getColor()), PorterDuff.Mode.SRC_IN);

            toast.setView(view);

            toast.show();
            // The Realm opened inside the runnable is closed there, after the toast has been
            // shown.
            realm.close();
        });


    }

    ////////////////////////////////////////DIALOGY/////////////////////////////

    //vypisanie upozornenia o neexistencii NFC a jeho vypnuti
    private void showNfcAlertDialog(boolean isNfcMissing)
    {
        // True selects the "NFC missing" message and false the "NFC switched off" message; both
        // share the same title and button.
        String message = isNfcMissing ? getString(R.string.virtual_terminal_dialog_nfc_warning_message_miss) : getString(R.string.virtual_terminal_dialog_nfc_warning_message_off);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.virtual_terminal_dialog_nfc_warning_title);
        builder.setMessage(message);
        builder.setPositiveButton(getString(R.string.virtual_terminal_dialog_nfc_warning_button), (dialog, which) -> dialog.dismiss());
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    //vypisanie upozornenia ze sa nepodarilo pripojit sa na internet takze sa nemoze zaregistrovat event
    private void showInternetConnectionAlertDialog()
    {
        // Built on the UI thread so the dialog can be shown whichever thread triggers it.
        getActivity().runOnUiThread(() ->
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.virtual_terminal_dialog_internet_connection_title);
            builder.setMessage(R.string.virtual_terminal_dialog_internet_connection_message);
            builder.setPositiveButton(getString(R.string.virtual_terminal_dialog_internet_connection_button), (dialog, which) -> dialog.dismiss());

            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        });
    }

    private void showSntpErrorDialog()
    {
        // The SNTP failure can arrive after the fragment has been detached, so nothing is shown
        // when there is no activity.
        Activity activity = getActivity();
        if (activity != null)
        {
            activity.runOnUiThread(() ->
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(R.string.virtual_terminal_dialog_sntp_connection_title);
                builder.setMessage(R.string.virtual_terminal_dialog_sntp_connection_message);
                builder.setPositiveButton(getString(R.string.virtual_terminal_dialog_internet_connection_button), (dialog, which) -> dialog.dismiss());

                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            });
        }
    }

    //Location
    private void readPosition()
    {
        Log.e(TAG, "readPosition() - SmartLocation");
        // Uses the Google Play Services provider with fallback and best-effort parameters. Each
        // fix is stored and enables registration without validation; the minute loop does the
        // validity check.
        SmartLocation.with(getContext())
                .location(new LocationGooglePlayServicesWithFallbackProvider(getActivity()))
                .config(LocationParams.BEST_EFFORT)
                .start(location ->
                {
                    actualLocation = location;
                    enableRegistrationButton();
                });
    }

    @Override
    public void onPermissionAllowed()
    {
        // Location reading starts only after the Permission helper reports that the permissions
        // were granted.
        readPosition();
    }

    /**
     * Takes no action, so registration stays disabled with loading text until a fix arrives.
     */
    @Override
    public void onPermissionDenied()
    {

    }

    private void enableRegistrationButton()
    {
        Log.e(TAG, "enableRegistrationButton()");
        registration.setEnabled(true);
        registration.setText(R.string.virtual_terminal_registration);
        registration.setBackgroundResource(R.drawable.virtual_terminal_registration_background);
        // The click listener is attached again here because disableRegistrationButton removes it.
        registration.setOnClickListener(view -> onRegistrationClick());
    }

    private void disableRegistrationButton(boolean isLoading)
    {
        // Taps are ignored both through the disabled state and through the removed listener. When
        // isLoading is false, the current label is kept, which is how onRegistrationClick blocks
        // double taps.
        registration.setEnabled(false);
        Log.e(TAG, "disableRegistrationButton(showLoadingPosition =" + isLoading + ")");
        if (isLoading) registration.setText(R.string.virtual_terminal_registration_location_load);
        registration.setBackgroundResource(R.drawable.virtual_terminal_registration_background_inactive);
        registration.setOnClickListener(null);
    }
}
