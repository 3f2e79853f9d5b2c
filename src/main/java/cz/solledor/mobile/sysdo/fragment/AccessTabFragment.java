/*
 * Shows a paged list of access events for the id passed in the fragment arguments, fetched from
 * the server's /mobile/access endpoint. Pull-to-refresh restarts at one page, and over-scrolling
 * past the bottom asks for one more page of PAGE_ROWS rows. Every request asks for all rows loaded
 * so far, not just the new ones, and the reply replaces the whole adapter. The shared pageNumber
 * field counts pages requested: it is raised before a page request goes out and lowered again if
 * that request fails. A spinner dialog covers the screen while a request is pending.
 */
package cz.solledor.mobile.sysdo.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cz.solledor.mobile.sysdo.R;
import cz.solledor.mobile.sysdo.adapter.ESAccessObjectAdapter;
import cz.solledor.mobile.sysdo.component.ESOverScrollListView;
import cz.solledor.mobile.sysdo.model.EsAccessObject;
import cz.solledor.mobile.sysdo.util.ESLoginUtil;
import cz.solledor.mobile.sysdo.util.ESParserUtil;
import cz.solledor.mobile.sysdo.util.ESRequest;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

public class AccessTabFragment extends Fragment {


    private static final String TAG = AccessTabFragment.class.getName();

    /**
     * Rows per page; both the requested row count and the scroll position after a page load are
     * multiples of it.
     */
    private static final int PAGE_ROWS = 20;

    /**
     * Sent to the server as "ak"; read once from the "args_id" argument.
     */
    private int id;

    private ESAccessObjectAdapter accessObjectAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ESOverScrollListView listView;
    private ProgressDialog progressDialog;

    /**
     * Pages requested so far, starting at 1; each request asks for pageNumber times PAGE_ROWS
     * rows.
     */
    private int pageNumber = 1;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // Arguments must be set before the fragment is created, otherwise getArguments() returns
        // null and this line throws NullPointerException.
        id = args.getInt("args_id");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_access_tab, container, false);

        swipeRefreshLayout = view.findViewById(R.id.fragment_access_tab_swipe);
        swipeRefreshLayout.setOnRefreshListener(this::refreshLayout);
        listView = view.findViewById(R.id.fragment_access_tab_list);
        listView.setOverScrollMethod(new ESOverScrollListView.OverScrollMethod() {
            @Override
            public void setOverScrollYTop() {

            }

            @Override
            public void setOverScrollYBottom() {
                // Post-increment: the selection is the old count times PAGE_ROWS, which is the
                // first new row, while the request reads the raised count. From page 1 this
                // scrolls to row 20 and asks for 40 rows.
                requestAction(pageNumber++ * PAGE_ROWS);
            }
        });

        // The first load starts as soon as the views exist, so listView and swipeRefreshLayout are
        // already set when the reply arrives.
        refreshLayout();

        return view;
    }

    private void refreshLayout() {
        // A refresh drops back to one page, so it requests 20 rows and scrolls to the top.
        pageNumber = 1;
        requestAction(0);
    }

    private void requestAction(final int selection) {
        // The success path switches to the UI thread before touching views, and each failure path
        // goes through requestFailed, which does the same.
        ESRequest request = new ESRequest("/mobile/access", true) {
            @Override
            public void onResponseSuccess(final String response) {
                Activity activity = getActivity();
                if (activity != null) {
                    activity.runOnUiThread(() -> {
                        try {
                            ArrayList<EsAccessObject> accessObjects = ESParserUtil.parseAccessEvents(new JSONArray(response));
                            // A new adapter over the whole reply replaces the old one, because
                            // each reply holds every row loaded so far.
                            accessObjectAdapter = new ESAccessObjectAdapter(getActivity(), accessObjects);

                            listView.setAdapter(accessObjectAdapter);
                            accessObjectAdapter.notifyDataSetChanged();
                            // Puts the first newly loaded row in view; after a refresh the
                            // selection is 0.
                            listView.setSelection(selection);
                            // Clears the over-scroll flag so the next bottom over-scroll can start
                            // another page.
                            listView.setOverScrollRun(false);
                            swipeRefreshLayout.setRefreshing(false);
                            dismissProgressDialog();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    });
                }
            }

            @Override
            public void onResponseFailed(String response) {
                Log.e(TAG, "onResponseFailed");
                requestFailed(selection);
                dismissProgressDialog();
            }

            @Override
            public void onResponseProblem(String response, int responseCode) {
                Log.e(TAG, "onResponseProblem");
                requestFailed(selection);
                dismissProgressDialog();
            }

            @Override
            public void onError() {
                Log.e(TAG, "onError");
                requestFailed(selection);
                dismissProgressDialog();
            }
        };

        HashMap<String, String> params = ESLoginUtil.getLoginParams();
        params.put("ak", String.valueOf(id));
        // This is read after the listener's increment, so it is the new total, for example 40 when
        // loading page 2.
        params.put("me", String.valueOf(pageNumber * PAGE_ROWS));

        request.post(params);
        showProgressDialog(getContext());
    }

    /**
     * A failed page goes back to the page count before it, and the list can be over-scrolled or
     * pulled again. A page load's selection is the old count times PAGE_ROWS; a refresh's is 0.
     */
    private void requestFailed(int selection) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(() -> {
                if (selection > 0) pageNumber = selection / PAGE_ROWS;
                listView.setOverScrollRun(false);
                swipeRefreshLayout.setRefreshing(false);
            });
        }
    }

    private void showProgressDialog(Context context) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(() -> {
                // An earlier dialog still showing is closed before the field is overwritten.
                dismissProgressDialog();
                progressDialog = new ProgressDialog(context);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.show();

                // The window exists once show() has run. Its background is made transparent so
                // that only the custom layout set next is visible.
                Window window = progressDialog.getWindow();
                if (window != null) {
                    window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                }

                // Called after show(), this replaces the standard spinner content with the
                // progress_bar layout.
                progressDialog.setContentView(R.layout.progress_bar);
            });
        }
    }

    private void dismissProgressDialog() {
        // The field keeps the last dialog after it is dismissed, so a later call just dismisses
        // that same dialog again.
        if (progressDialog != null)
            progressDialog.dismiss();
    }

}
