/*
 * Reads an NFC tag's ID and returns it to the caller as a hex string. While the activity is
 * resumed, foreground dispatch sends tag intents back to it through a single-top PendingIntent.
 * onNewIntent then puts the converted ID in the "tag_id" extra with RESULT_OK and finishes. A flag
 * in private preferences alternates the prompt text between launches.
 */
package cz.solledor.mobile.sysdo.activity;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cz.solledor.mobile.sysdo.R;
import cz.solledor.mobile.sysdo.app.ESApp;

public class NfcActivity extends Activity {
    private NfcAdapter      nfcAdapter;
    private PendingIntent   pendingIntent;
    private SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ESApp.setActivity(this);

        SharedPreferences prefs = getSharedPreferences("NfcActivityPrefs", Context.MODE_PRIVATE);
        Boolean isFirstRun = prefs.getBoolean("isFirstLaunch", true);

        View rootView = getLayoutInflater().inflate(R.layout.activity_nfc, null);
        TextView nfc_dialog_message = rootView.findViewById(R.id.nfc_dialog_message);

        editor = prefs.edit();

        // The flag flips on each creation: a first launch shows nfc_dialog_message and stores
        // false, and the next shows the "again" text and stores true.
        if (isFirstRun) {
            nfc_dialog_message.setText(R.string.nfc_dialog_message);
            editor.putBoolean("isFirstLaunch", false);
        } else {
            nfc_dialog_message.setText(R.string.nfc_dialog_message_again);
            editor.putBoolean("isFirstLaunch", true);
        }
        editor.apply();

        setContentView(rootView);

        nfcAdapter = NfcAdapter.getDefaultAdapter(this);

        pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this,
                getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP),
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Null filters and tech lists send every discovered tag to this activity while it is in
        // the foreground.
        nfcAdapter.enableForegroundDispatch(this, pendingIntent, null, null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        nfcAdapter.disableForegroundDispatch(this);
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        String tag_id = bytesToHexString(((Tag) intent.getParcelableExtra(NfcAdapter.EXTRA_TAG)).getId());

        Intent result = new Intent();
        result.putExtra("tag_id", tag_id);
        setResult(RESULT_OK, result);
        finish();
    }

    /**
     * Builds "0x" followed by two lowercase hex digits per byte, high nibble first; for example,
     * bytes {0x04, 0xA1} give "0x04a1". Null or empty input returns null.
     */
    private String bytesToHexString(byte[] bytes)
    {
        StringBuilder sb = new StringBuilder("0x");

        if (bytes == null || bytes.length <= 0) return null;

        char[] buffer = new char[2];

        for (byte b : bytes) {
            buffer[0] = Character.forDigit((b >>> 4) & 0x0F, 16);
            buffer[1] = Character.forDigit(b & 0x0F, 16);
            System.out.println(buffer);
            sb.append(buffer);
        }
        return sb.toString();
    }
    @Override
    public void onBackPressed() {
        // Backing out resets the flag, so the next launch shows the first message.
        editor.putBoolean("isFirstLaunch", true);
        editor.apply();
        super.onBackPressed();
    }

}
