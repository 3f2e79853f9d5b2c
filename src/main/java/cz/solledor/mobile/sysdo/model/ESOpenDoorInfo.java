/*
 * Holds door-opening settings: two intervals, a maximum refresh count and a string-to-string
 * parameter map, each set and read through its own getter and setter.
 */
package cz.solledor.mobile.sysdo.model;

import java.util.HashMap;

public class ESOpenDoorInfo {

    private int statusInterval;
    private int openInterval;
    /**
     * Null until setUpParams is called; the getter returns the same map object that was set.
     */
    private HashMap<String,String> upParams;
    private int maxRefreshCnt;

    public int getStatusInterval() {
        return statusInterval;
    }

    public int getOpenInterval() {
        return openInterval;
    }

    public int getMaxRefreshCnt() { return maxRefreshCnt; }

    public HashMap<String,String> getUpParams() {
        return upParams;
    }

    public void setStatusInterval(int statusInterval) {
        this.statusInterval = statusInterval;
    }

    public void setOpenInterval(int openInterval) {
        this.openInterval = openInterval;
    }

    public void setUpParams(HashMap<String,String> upParams) {
        this.upParams = upParams;
    }

    public void setMaxRefreshCnt(int maxRefreshCnt) { this.maxRefreshCnt = maxRefreshCnt; }
}
