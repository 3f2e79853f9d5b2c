/*
 * Lists the activity records for one day, which comes from the host activity's "date_bundle" extra
 * in milliseconds and is matched in seconds. When online, it downloads the day's records from
 * /mobile/getActivityData, replaces that day's stored server-sent records in Realm, and then shows
 * whatever Realm holds. Offline, or when the request fails, it shows the stored records as they
 * are. Swipe-to-refresh and the adapter's refresh callback both repeat the download. Creating or
 * editing an activity opens another screen and finishes the host activity.
 */
package cz.solledor.mobile.sysdo.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cz.solledor.mobile.sysdo.R;
import cz.solledor.mobile.sysdo.activity.ActivityChooseActivity;
import cz.solledor.mobile.sysdo.activity.ActivityCreateActivity;
import cz.solledor.mobile.sysdo.adapter.ESActivityDataAdapter;
import cz.solledor.mobile.sysdo.adapter.ESActivityDataAdapterCallback;
import cz.solledor.mobile.sysdo.model.ESActivityData;
import cz.solledor.mobile.sysdo.util.ESLoginUtil;
import cz.solledor.mobile.sysdo.util.ESParserUtil;
import cz.solledor.mobile.sysdo.util.ESRequest;
import cz.solledor.mobile.sysdo.util.ESSettingUtil;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

public class ActivityPreviewFragment extends ProgressDialogFragment {

    private View view;
    /**
     * Start of the shown day in milliseconds; it stays 0 when the host intent has no extras. It is
     * divided by 1000 for both the server and Realm, so 86,400,000 becomes 86,400.
     */
    private long startDay = 0L;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extras = getActivity().getIntent().getExtras();
        if (extras != null) {
            startDay = extras.getLong("date_bundle");
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_preview_activity, container, false);

        // Offline, no request is made and the stored rows are shown right away.
        if (ESSettingUtil.isOnline(getContext())) {
            getActivityContent();
        } else {
            showData();
        }

        SwipeRefreshLayout swipeRefreshLayout = view.findViewById(R.id.fragment_preview_activity_swipe_refresh);
        // A pull always goes to the server, even offline; a failed call still ends in showData,
        // which stops the refresh spinner.
        swipeRefreshLayout.setOnRefreshListener(this::getActivityContent);

        Button createActivity = view.findViewById(R.id.activity_create);
        createActivity.setOnClickListener(v -> {
            // The day is passed on in milliseconds. The host activity is then finished, so going
            // back does not return to this list.
            startActivity(ActivityChooseActivity.newIntent(getActivity(), startDay));
            getActivity().finish();
        });

        return view;
    }

    private void getActivityContent() {
        ESRequest request = new ESRequest("/mobile/getActivityData", true) {
            @Override
            public void onResponseSuccess(String response) {
                try {
                    Log.e("ACTIVITY_DATA_RESPONSE", response);
                    // The second argument STATE_SEND matches the "state" value later used to clear
                    // stale rows.
                    ArrayList<ESActivityData> activityData = ESParserUtil.parseActivityData(new JSONArray(response), ESActivityData.STATE_SEND);
                    // Saving comes before showData so that the list reads the freshly stored rows.
                    saveActivityData(activityData);
                    showData();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                dismissProgressDialog();
            }

            @Override
            public void onResponseFailed(String response) {
                // On any failure the list falls back to what Realm already holds for the day.
                showData();
                dismissProgressDialog();
            }

            @Override
            public void onResponseProblem(String response, int responseCode) {
                showData();
                dismissProgressDialog();
            }

            @Override
            public void onError() {
                showData();
                dismissProgressDialog();
            }
        };

        HashMap<String, String> params = ESLoginUtil.getLoginParams();
        // Seconds rather than milliseconds, the same value used for the Realm "startDay" filter.
        params.put("jo", String.valueOf(startDay / 1000));
        request.post(params);

        showProgressDialog(getActivity());
    }

    private void showData() {
        // Server callbacks may come off the main thread; views are touched only on the UI thread,
        // and not at all once the screen has closed.
        if (getActivity() == null) return;
        getActivity().runOnUiThread(() -> {
            ListView listView = view.findViewById(R.id.fragment_preview_activity_list);
            SwipeRefreshLayout swipeRefreshLayout = view.findViewById(R.id.fragment_preview_activity_swipe_refresh);

            Realm realm = Realm.getDefaultInstance();
            // Matches every row whose startDay equals the day in seconds, whatever its state, so
            // rows of other states stored locally appear beside the server ones.
            RealmResults<ESActivityData> results = realm.where(ESActivityData.class)
                    .equalTo("startDay", (startDay / 1000)).findAll();

            ESActivityDataAdapterCallback cb = new ESActivityDataAdapterCallback() {
                @Override
                public void refreshData() {
                    getActivityContent();
                }

                @Override
                public void editActivity(ESActivityData activityData) {
                    Intent intent = ActivityCreateActivity.newEditIntent(getActivity(), activityData, startDay);

                    getActivity().startActivity(intent);
                    getActivity().finish();
                }

            };

            // copyFromRealm gives detached copies, so later writes such as the delete in
            // saveActivityData do not change the adapter's list.
            ESActivityDataAdapter activityDataAdapter = new ESActivityDataAdapter(getActivity(), realm.copyFromRealm(results), cb);

            listView.setAdapter(activityDataAdapter);
            listView.setSelection(0);
            listView.invalidate();
            activityDataAdapter.notifyDataSetChanged();

            swipeRefreshLayout.setRefreshing(false);

            TextView empty = view.findViewById(R.id.fragment_preview_activity_empty);

            // The empty text is shown only when the day has no stored rows.
            if (results.isEmpty()) {
                empty.setVisibility(View.VISIBLE);
            } else {
                empty.setVisibility(View.GONE);
            }
        });
    }

    private void saveActivityData(ArrayList<ESActivityData> activityData) {
        Realm realm = Realm.getDefaultInstance();

        // Only server-sent rows of this day are cleared; rows in other states or on other days are
        // kept.
        RealmResults<ESActivityData> results = realm.where(ESActivityData.class)
                .equalTo("startDay", startDay / 1000)
                .and()
                .equalTo("state", ESActivityData.STATE_SEND)
                .findAll();

        // The delete and the insert run in one transaction, so the day's server rows are swapped
        // as a single write.
        realm.executeTransaction(inRealm -> {
            results.deleteAllFromRealm();
            inRealm.insertOrUpdate(activityData);
        });

        // Closes the instance opened above; the results were used only inside the transaction.
        realm.close();
    }
}
