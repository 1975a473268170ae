package com.ixvinia.operation;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.ixvinia.preferences.HXSSettingEntity;

/**
 * Stand-in for the cloud-game streaming client, which asks a server for a VM, queues, connects
 * and renders the stream. None of that is rebuilt: this keeps what the app gives it and reports a
 * connection's course to the callback on the main thread, one step every STEP_MS. As there is no
 * stream to show, the course ends at StateStreamDismiss with the VM kept.
 */
public class HXSConnection {
    private static final long STEP_MS = 300;
    private static HXSConnection instance;

    public enum ConnectionStatus {
        StateNormal, StateRequesting, StateConnecting, StateConnectSuccess, StateStreamRunning, StateStreamDismiss
    }

    public interface IStreamConnectionCallback {
        void onShutdownClicked();

        void existComputerOnline();

        void updateOrder(int order);

        void updateConnectionState(ConnectionStatus state);

        void onStreamActivityAppear();

        void onStreamActivityDissappear();

        void sendMessageToClient(ClientMessage message);

        void updateCreateTime(String createTime);
    }

    /**
     * A message from the stream for the client; the stand-in sends none.
     */
    public static class ClientMessage {
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String userToken;
    private String regionSelected;
    private int chargeType;
    private String regionId;
    private String userPhone;
    private GameOption gameOption;
    private String version;
    private Application application;
    private IStreamConnectionCallback callback;
    private HXSSettingEntity settingEntity;
    private boolean vmKept = false;
    private int suspendMinutes = 0;

    public static synchronized HXSConnection getInstance() {
        if (instance == null) {
            instance = new HXSConnection();
        }
        return instance;
    }

    public void setUserToken(String token) {
        userToken = token;
    }

    public void setRegionSelected(String region) {
        regionSelected = region;
    }

    public void setChargeType(int type) {
        chargeType = type;
    }

    public void setUserInfo(String regionId, String phone) {
        this.regionId = regionId;
        userPhone = phone;
    }

    public void setGameOption(GameOption option) {
        gameOption = option;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setApplication(Application application) {
        this.application = application;
    }

    public void setConnectionCallback(IStreamConnectionCallback callback) {
        this.callback = callback;
    }

    public HXSSettingEntity getSettingEntity() {
        if (settingEntity == null) {
            settingEntity = new HXSSettingEntity();
        }
        return settingEntity;
    }

    public void saveSettingEntity(HXSSettingEntity entity) {
        settingEntity = entity;
    }

    /**
     * Without a VM: requesting, a queue position, connecting, connected (the VM is kept from
     * here), stream running, stream dismissed. With a VM kept it goes back to the stream.
     */
    public void startButtonClicked() {
        handler.removeCallbacksAndMessages(null);
        if (vmKept) {
            returnToStream();
            return;
        }
        report(1, ConnectionStatus.StateRequesting);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                callback.updateOrder(1);
            }
        }, 2 * STEP_MS);
        report(3, ConnectionStatus.StateConnecting);
        report(4, ConnectionStatus.StateConnectSuccess);
        report(5, ConnectionStatus.StateStreamRunning);
        report(6, ConnectionStatus.StateStreamDismiss);
    }

    public void confirmeResume() {
        handler.removeCallbacksAndMessages(null);
        returnToStream();
    }

    public void chooseSuspend(int minutes) {
        suspendMinutes = minutes;
    }

    public void shutDownConnection() {
        handler.removeCallbacksAndMessages(null);
        vmKept = false;
        suspendMinutes = 0;
        report(1, ConnectionStatus.StateNormal);
    }

    public void requestConnectionAlive() {
        if (!vmKept) {
            return;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                callback.existComputerOnline();
            }
        }, STEP_MS);
    }

    public void onUserLogout() {
        handler.removeCallbacksAndMessages(null);
        userToken = null;
        regionSelected = null;
        chargeType = 0;
        regionId = null;
        userPhone = null;
        gameOption = null;
        callback = null;
        vmKept = false;
        suspendMinutes = 0;
    }

    private void returnToStream() {
        report(1, ConnectionStatus.StateStreamRunning);
        report(2, ConnectionStatus.StateStreamDismiss);
    }

    private void report(int step, final ConnectionStatus state) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (state == ConnectionStatus.StateConnectSuccess) {
                    vmKept = true;
                }
                callback.updateConnectionState(state);
            }
        }, step * STEP_MS);
    }
}
