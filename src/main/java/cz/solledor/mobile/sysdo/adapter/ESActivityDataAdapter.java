/*
 * Shows saved activity records as cards, each with a title, optional edit and delete icons, and a
 * table of label-value rows parsed from the record's JSON data. Editing is handed to the host
 * through ESActivityDataAdapterCallback. Deleting asks for confirmation, then posts a request with
 * the login parameters and the record's system id. On a "0" reply the record is removed from the
 * local Realm database and from this adapter's list, and the host is asked to refresh; any other
 * reply or failure shows an error toast. A spinner dialog covers the request and is dismissed on
 * every outcome.
 */
package cz.solledor.mobile.sysdo.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import cz.solledor.mobile.sysdo.R;
import cz.solledor.mobile.sysdo.model.ESActivityData;
import cz.solledor.mobile.sysdo.model.activity.EsActivityDataValue;
import cz.solledor.mobile.sysdo.util.ESLoginUtil;
import cz.solledor.mobile.sysdo.util.ESParserUtil;
import cz.solledor.mobile.sysdo.util.ESRequest;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;
import org.json.JSONArray;
import org.json.JSONException;

public class ESActivityDataAdapter extends ArrayAdapter<ESActivityData> {

    private final Activity context;
    private final ESActivityDataAdapterCallback callback;
    /**
     * The same list the ArrayAdapter was built on, so removing a record from it removes that card
     * from the display.
     */
    private final List<ESActivityData> activityDataList;
    /**
     * The most recently shown spinner; it stays null until the first delete request.
     */
    private ProgressDialog progressDialog;

    public ESActivityDataAdapter(Activity context, List<ESActivityData> activityDataList, ESActivityDataAdapterCallback callback) {
        super(context, 0, activityDataList);
        this.context = context;
        this.callback = callback;
        this.activityDataList = activityDataList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ESActivityData activityData = getItem(position);
        if (activityData != null) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_activity_data_object, parent, false);
            }

            // The border drawable is set again on every bind, so a recycled card always gets it.
            Drawable background = ContextCompat.getDrawable(context, R.drawable.item_activity_data_border);
            LinearLayout activityDataContainer = convertView.findViewById(R.id.item_activity_data_container);
            activityDataContainer.setBackground(background);


            TextView itemActivityDataName = convertView.findViewById(R.id.item_activity_data_name);
            itemActivityDataName.setText(activityData.getActivityTitle());

            ImageView itemActivityDataEdit = convertView.findViewById(R.id.item_activity_data_edit);
            if (activityData.isEditable()) {
                itemActivityDataEdit.setVisibility(View.VISIBLE);
                // The listener captures this card's record, so each card edits its own entry even
                // after recycling.
                itemActivityDataEdit.setOnClickListener(view -> {
                    callback.editActivity(activityData);
                });
            } else {
                itemActivityDataEdit.setVisibility(View.GONE);
            }

            ImageView itemActivityDataDelete = convertView.findViewById(R.id.item_activity_data_delete);
            if (activityData.isDeletable()) {
                itemActivityDataDelete.setVisibility(View.VISIBLE);
                itemActivityDataDelete.setOnClickListener(view -> {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                    alertDialogBuilder.setMessage(R.string.activity_delete_message)
                            .setPositiveButton(android.R.string.yes, (dialog, which) -> {
                                deleteActivityRequest(activityData);
                            })
                            .setNegativeButton(android.R.string.no, null);
                    alertDialogBuilder.show();
                });
            } else {
                itemActivityDataDelete.setVisibility(View.GONE);
            }

            TableLayout tableLayout = convertView.findViewById(R.id.item_activity_data_table);
            // A recycled card still holds the previous record's rows, so the table is emptied
            // before it is rebuilt.
            tableLayout.removeAllViews();
            try {
                // getData must hold a JSON array. If it is not valid JSON, new JSONArray throws
                // before any row is added, and the table stays empty.
                List<EsActivityDataValue> activityDataValues = ESParserUtil.parseActivityDataValue(new JSONArray(activityData.getData()));
                for (EsActivityDataValue dataValue : activityDataValues) {
                    TableRow tableRow = new TableRow(context);

                    TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
                    tableRow.setLayoutParams(layoutParams);

                    TextView valueTitle = new TextView(context);
                    // Each row is the label with ": " appended, such as "Note: ", followed by the
                    // formatted value in a second cell.
                    String textLabel = dataValue.getLabel() + ": ";
                    valueTitle.setText(textLabel);
                    tableRow.addView(valueTitle);

                    TextView dataValueTextValue = new TextView(context);

                    if (dataValue.isHtml()) {
                        // The value is unescaped first, so entity-encoded markup such as &lt;b&gt;
                        // becomes real tags before Html.fromHtml renders it.
                        String unescapedContent = StringEscapeUtils.unescapeHtml4(dataValue.getFormattedValue());

                        // FROM_HTML_MODE_LEGACY exists from API 24 (N); older devices use the
                        // single-argument fromHtml.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            dataValueTextValue.setText(Html.fromHtml(unescapedContent, Html.FROM_HTML_MODE_LEGACY));
                        } else {
                            dataValueTextValue.setText(Html.fromHtml(unescapedContent));
                        }

                        // LinkMovementMethod makes links in the rendered HTML respond to taps.
                        dataValueTextValue.setMovementMethod(LinkMovementMethod.getInstance());
                    } else {
                        dataValueTextValue.setText(dataValue.getFormattedValue());
                    }

                    tableRow.addView(dataValueTextValue);
                    tableLayout.addView(tableRow);
                }
            } catch (JSONException e) {
                // Only a stack trace is printed; the card keeps its title and icons above an empty
                // table.
                e.printStackTrace();
            }
        } else {
            convertView.setVisibility(View.GONE);
        }

        return convertView;
    }


    private void deleteActivityRequest(ESActivityData activityData) {
        ESRequest request = new ESRequest("/mobile/deleteActivityData", true) {
            @Override
            public void onResponseSuccess(String response) {
                // Only the exact reply "0" counts as success; any other text, such as "1", goes to
                // the error toast.
                if (response.equals("0")) {
                    Realm realm = Realm.getDefaultInstance();
                    // All local rows with this record's id are deleted in one transaction; the
                    // instance opened by getDefaultInstance is closed right after.
                    realm.executeTransaction(transactionRealm -> {
                        RealmResults<ESActivityData> realmResults = transactionRealm.where(ESActivityData.class)
                                .equalTo("id", activityData.getId())
                                .findAll();
                        realmResults.deleteAllFromRealm();
                    });
                    realm.close();
                    // runOnUiThread makes the list change, the notify and the host refresh happen
                    // on the UI thread, whichever thread delivered the reply.
                    context.runOnUiThread(() -> {
                        activityDataList.remove(activityData);
                        notifyDataSetChanged();
                        callback.refreshData();
                    });
                    dismissProgressDialog();
                } else {
                    showErrorDeleteToast();
                }
            }

            @Override
            public void onResponseFailed(String result) {
                showErrorDeleteToast();
            }

            @Override
            public void onResponseProblem(String result, int responseCode) {
                showErrorDeleteToast();
            }

            @Override
            public void onError() {
                showErrorDeleteToast();
            }
        };

        // The spinner is shown before the request is posted, so it is visible for the whole
        // request.
        showProgressDialog();
        HashMap<String, String> loginParams = ESLoginUtil.getLoginParams();
        // The server is sent the record's system id under "jr", while the local Realm delete
        // matches on the record's id.
        loginParams.put("jr", String.valueOf(activityData.getSystemId()));
        request.post(loginParams);
    }

    private void showErrorDeleteToast() {
        // The spinner is closed before the toast is queued, so the error never shows under a
        // still-spinning dialog.
        dismissProgressDialog();
        context.runOnUiThread(() -> Toast.makeText(context, R.string.activity_delete_error, Toast.LENGTH_LONG).show());
    }

    protected void showProgressDialog() {
        // Each call creates a new dialog and overwrites the field, so dismissProgressDialog only
        // closes the latest one.
        ProgressDialog progressDialogNoTitle = new ProgressDialog(context);
        progressDialogNoTitle.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialogNoTitle.show();
        if (progressDialogNoTitle.getWindow() != null) {
            progressDialogNoTitle.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // setContentView comes after show, because ProgressDialog builds its own layout when first
        // shown, which would replace a view set earlier.
        progressDialogNoTitle.setContentView(R.layout.progress_bar);
        progressDialog = progressDialogNoTitle;
    }

    protected void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
