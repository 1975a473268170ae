package com.example.StarVictory;

import android.app.Application;
import android.graphics.Typeface;

import com.example.StarVictory.activity.interfaces.IHttpRequestReturn;
import com.example.StarVictory.modules.RegionData;
import com.example.StarVictory.modules.UserModule;
import com.example.StarVictory.utils.HttpRequestCenter;
import com.ixvinia.operation.HXSConnection;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The application: keeps the shared typefaces, loads the line list and takes the refreshed token.
 */
public class StarVictoryApp extends Application implements IHttpRequestReturn {
    private static StarVictoryApp instance;
    public static Typeface typefaceBlack, typefaceIcon, typefaceVip;

    public static StarVictoryApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        typefaceBlack = Typeface.create("sans-serif-black", Typeface.NORMAL);
        typefaceIcon = Typeface.create("sans-serif", Typeface.NORMAL);
        typefaceVip = Typeface.create("serif", Typeface.BOLD_ITALIC);
    }

    /**
     * Asks the server for the lines and rebuilds RegionData.lineDataList from its answer. The list
     * is a new one, so a ping pass still going over the old list is not disturbed. Each line is
     * added to it before the next is created, so its index is its place in the list.
     */
    public void requestRegion() {
        HttpRequestCenter.requestRegions(new HttpRequestCenter.IOnRequestCompletionDataReturn() {
            @Override
            public void returnAnalusis(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("code") != HttpRequestCenter.REQUEST_STATUE_CODE_OK) {
                        return;
                    }
                    JSONArray regions = new JSONObject(jsonObject.getString("data")).getJSONArray("region_list");
                    RegionData.lineDataList = new ArrayList<>();
                    for (int i = 0; i < regions.length(); i++) {
                        JSONObject region = regions.getJSONObject(i);
                        RegionData regionData = new RegionData();
                        regionData.setRegionId(region.getInt("id"));
                        regionData.setRegionName(region.getString("name"));
                        regionData.setNickName(region.getString("nick_name"));
                        regionData.setPingHost(region.getString("ping_host"));
                        regionData.setMinVIPLevel(region.getInt("min_vip_level"));
                        regionData.setSuspend(region.getInt("queue_length"));
                        RegionData.lineDataList.add(regionData);
                    }
                } catch (Exception e) {
                    StarVictoryLog.info("线路列表解析失败" + e);
                }
            }
        });
    }

    /**
     * Takes the answer of HttpRequestCenter.updateToken and keeps the fresh token.
     */
    @Override
    public void onHttpReturn(int messageType, String message) {
        if (messageType != HttpRequestCenter.REQUEST_TYPE_UPDATE_TOKEN) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(message);
            if (jsonObject.getInt("code") == HttpRequestCenter.REQUEST_STATUE_CODE_OK) {
                String token = new JSONObject(jsonObject.getString("data")).getString("token");
                UserModule.getInstance().setToken(token);
                HXSConnection.getInstance().setUserToken(token);
            }
        } catch (Exception e) {
            StarVictoryLog.info("刷新token失败" + e);
        }
    }
}
