/*
 * Host hooks for refreshing the list and editing an entry.
 */
package cz.solledor.mobile.sysdo.adapter;

import cz.solledor.mobile.sysdo.model.ESActivityData;

public interface ESActivityDataAdapterCallback {

    void refreshData();

    void editActivity(ESActivityData activityData);
}
