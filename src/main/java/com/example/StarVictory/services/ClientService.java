/*
 * An Android service that, on creation, stores itself as a static instance, refreshes the balance
 * through HttpRequestCenter and starts a background thread that pings each line's host and records
 * the measured delay. When a token turns out to be invalid, it reopens QRCodeLoginActivity in a
 * fresh task, but only if a token is stored. Binding returns null, and HTTP results delivered here
 * are ignored.
 */
package com.example.StarVictory.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.example.StarVictory.StarVictoryLog;
import com.example.StarVictory.activity.QRCodeLoginActivity;
import com.example.StarVictory.activity.interfaces.IHttpRequestReturn;
import com.example.StarVictory.modules.RegionData;
import com.example.StarVictory.modules.UserModule;
import com.example.StarVictory.utils.HttpRequestCenter;
import com.example.StarVictory.utils.NetPingUtil;

public class ClientService extends Service implements IHttpRequestReturn {
    /**
     * Set in onCreate and not cleared in onDestroy, so getInstance returns null until the service
     * has first been created.
     */
    private static ClientService instance;
    private static boolean isServiceAlive;

    public static ClientService getInstance(){
        return instance;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        this.instance = this;
        isServiceAlive = true;
        HttpRequestCenter.refeshBalance();
        pingTest();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isServiceAlive = false;
    }

    public void gotoLoginActivity(){
        Intent intent = new Intent(this,QRCodeLoginActivity.class);
        intent.putExtra("missToken", "yes");
        // CLEAR_TASK with NEW_TASK replaces the existing activity stack with the login screen, and
        // NEW_TASK is needed to start an activity from a service context.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                |
                Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    public void onUserTokenInvalid(){
        String token = UserModule.getInstance().getToken();
        // With an empty stored token the login screen is not opened.
        if(token.equals(""))
            return;
        gotoLoginActivity();
    }

    @Override
    public void onHttpReturn(int requestCode, String result) {
    }


    private void pingTest(){
        if(RegionData.lineDataList.isEmpty()){
            StarVictoryLog.info("线路数据列表为空");
            return;
        }
        Thread threadPingTest = new Thread(new Runnable() {
            @Override
            public void run() {
                for(RegionData lineData:RegionData.lineDataList) {
                    if(lineData == null){
                        StarVictoryLog.info("测速数据为空");
                        // A null entry ends the whole loop, so lines after it are not pinged.
                        break;
                    }
                    int pingInfo = NetPingUtil.getInstance().netPing(lineData.getPingHost());
                    // Negative results count as failed pings and leave the earlier delay in place.
                    if (pingInfo >= 0) {
                        lineData.setRegionDelay(pingInfo);
                    }
                }
            }
        });
        threadPingTest.start();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
