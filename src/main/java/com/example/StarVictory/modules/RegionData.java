/*
 * Describes one region with an id, name, delay, suspend value, ping host, nickname and minimum VIP
 * level, alongside static state shared by all regions: the list of regions, the selected region,
 * the selection string and the ping listeners. Setting a region's delay saves it under the
 * region's nickname in ClientSharedPreference and passes the region's index to each listener.
 * Setting the selection string also saves it through ClientSharedPreference.
 */
package com.example.StarVictory.modules;

import com.example.StarVictory.StarVictoryLog;
import com.example.StarVictory.utils.sharedPreferences.ClientSharedPreference;

import java.util.ArrayList;
import java.util.List;

public class RegionData {
    private int regionId;
    private String regionName;
    private int regionDelay;
    private int suspend;

    /**
     * Static, and this class has no way to remove a listener, so each one added stays registered
     * for the life of the process.
     */
    private static List<IOnPingDataChangedListener> listeners = new ArrayList<>();
    public static List<RegionData> lineDataList = new ArrayList<>();


    public int getSuspend() {
        return suspend;
    }

    public void setSuspend(int suspend) {
        this.suspend = suspend;
    }

    public static void addPingDataObserver(IOnPingDataChangedListener listener) {
        listeners.add(listener);
    }

    public int getRegionId() {
        return regionId;
    }

    public void setRegionId(int regionId) {
        this.regionId = regionId;
    }

    public String getRegionName() {
        return regionName;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

    public int getRegionDelay() {
        return regionDelay;
    }

    /**
     * Call setNickName first, because the delay is saved under whatever nickName holds at this
     * point.
     */
    public void setRegionDelay(int regionDelay) {
        this.regionDelay = regionDelay;
        //在测ping模块测得的数据在这里保存
        ClientSharedPreference.savePingDelay(nickName,regionDelay);
        // The loop stops at the first null listener, so listeners after it in the list are not
        // told about this change.
        for (IOnPingDataChangedListener listener : listeners) {
            if (listener == null) {
                StarVictoryLog.info("listener null");
                break;
            }
            listener.onPingDataChanged(index);
        }
    }

    private static String regionSelection;

    public static String getRegionSelection() {
        return regionSelection;
    }

    public static void setRegionSelection(String regionSelection) {
        RegionData.regionSelection = regionSelection;

        ClientSharedPreference.saveLineChoose(regionSelection);
    }

    public String getPingHost() {
        return pingHost;
    }

    public void setPingHost(String pingHost) {
        this.pingHost = pingHost;
    }

    private String pingHost;

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getMinVIPLevel() {
        return minVIPLevel;
    }

    public void setMinVIPLevel(int minVIPLevel) {
        this.minVIPLevel = minVIPLevel;
    }

    private String nickName;

    private int minVIPLevel;

    /**
     * Taken from the list size when the object is created, so it equals the object's position in
     * lineDataList if the object is appended there before another region is created.
     */
    private int index = lineDataList.size();


    public static RegionData selectedRegionData = null;

    public interface IOnPingDataChangedListener {
        void onPingDataChanged(int position);
    }
}
