/*
 * Hosts the main screen: four bottom-bar items switch the home, line, me and setting fragments in
 * one container, and the activity registers itself as the stream connection callback of the
 * HXSConnection singleton. onCreate builds views before data. initData shows the home fragment and
 * pushes the user token, region, charge type and version into HXSConnection. It also queries the
 * server for time cards on a worker thread, and the reply comes back through a Handler on the main
 * thread so dialogs can be shown. Connection states from HXSConnection are kept in a static field,
 * drive a progress HUD, block fragment switching while a connection is in progress, and are passed
 * to registered observers along with order codes.
 */
package com.example.StarVictory.activity;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.example.StarVictory.R;
import com.example.StarVictory.StarVictoryApp;
import com.example.StarVictory.StarVictoryLog;
import com.example.StarVictory.fragment.HomeFragment;
import com.example.StarVictory.fragment.LineFragment;
import com.example.StarVictory.fragment.MeFragment;
import com.example.StarVictory.fragment.SettingFragment;
import com.example.StarVictory.modules.UserModule;
import com.example.StarVictory.net.PostBodyJson;
import com.example.StarVictory.net.https.okHttp;
import com.example.StarVictory.net.listener.DisposeDataListener;
import com.example.StarVictory.net.request.RequestCenter;
import com.example.StarVictory.net.request.RequestParams;
import com.example.StarVictory.services.ClientService;
import com.example.StarVictory.ui.views.ItemBackgroundText;
import com.example.StarVictory.ui.views.ZalneBexAlterDialog;
import com.example.StarVictory.ui.views.interfaces.IOnItemFocusChangeListener;
import com.example.StarVictory.utils.HttpConstant;
import com.example.StarVictory.utils.HttpRequestCenter;
import com.example.StarVictory.utils.sharedPreferences.ClientSharedPreference;
import com.ixvinia.operation.HXSConnection;
import com.ixvinia.operation.HXSConnection.ConnectionStatus;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainPageActivity extends AppCompatActivity implements HXSConnection.IStreamConnectionCallback
{
    /**
     * Request code that onRequestPermissionsResult compares against before it reads the microphone
     * grant.
     */
    private static final int REQUEST_RECORD_AUDIO_PERMISSION = 200;
    /**
     * Message.what tag posted by disposeDataListenerSession; the handler acts only on
     * get_time_card, so messages with this tag fall through to the default handling.
     */
    private static final int get_session = 3;
    private static final int get_time_card = 4;
    /**
     * Static, so it outlives this activity instance within the process, and once set, later
     * onCreate calls skip the time-card query. It is set when the user cancels or activates a
     * card, when no card has status 0, or on any code other than 200 and 500.
     */
    private static boolean requestTimeCardDoneFlag = false;
    private static String[] permissions =
    { Manifest.permission.RECORD_AUDIO };
    /**
     * Resource id of the selected bottom item; setItemIndex uses it to clear the old item's
     * highlight.
     */
    private static int itemIndex;
    /**
     * The bar items are static so that the static setItemIndex can reach them; initViews reassigns
     * them each time the activity is created.
     */
    private static ItemBackgroundText itemHome;
    private static ItemBackgroundText itemMe;
    private static ItemBackgroundText itemSetting;
    private static ItemBackgroundText itemLine;
    /**
     * Set in initData and cleared in onDestroy, so it is null whenever no live instance exists.
     */
    public static MainPageActivity instance;
    /**
     * Holds the most recent dialog; each new dialog overwrites it, and the dialog callbacks
     * dismiss whatever this field refers to at click time.
     */
    private ZalneBexAlterDialog dialog;
    /**
     * Last state reported through updateConnectionState, starting as StateNormal; it is static so
     * kitRequesting and getKitState work without an instance.
     */
    private static HXSConnection.ConnectionStatus kitState = HXSConnection.ConnectionStatus.StateNormal;

    private boolean permissionToRecordAccepted = false;

    /**
     * True when the next back press should only warn; a timer thread sets it back to true five
     * seconds after the warning.
     */
    private boolean firstClickBack = true;
    //////////////////////////////////////////////////////
    ////////////    views and fragments          /////////
    //////////////////////////////////////////////////////


    private TextView tvVersionNumber;

    private FragmentManager fragmentManager;
    private FragmentTransaction transaction;

    private HomeFragment homeFragment;
    private Fragment meFragment;
    private Fragment settingFragment;
    private Fragment lineFragment;

    /**
     * Observers told about connection states and order codes, in the order they were added.
     */
    ArrayList<IOnConnectionStateChangedListener> listeners= new ArrayList<>();

    public interface IOnConnectionStateChangedListener
    {
        void onConnectionStateChanged(ConnectionStatus state);
        void onOrderChanged(int hxs_code);
    }

    /**
     * Duplicates are not filtered, so a listener added twice is notified twice.
     */
    public void addObserver(IOnConnectionStateChangedListener listener){listeners.add(listener);};

    /**
     * ArrayList.remove drops only the first occurrence of a listener that was added more than
     * once.
     */
    public void removeObserver(IOnConnectionStateChangedListener listener){
        if (listeners.contains(listener))
            listeners.remove(listener);
    };



    /**
     * Spinner shown while the state is StateRequesting; it is null until the first such state and
     * again after StateStreamRunning dismisses it.
     */
    KProgressHUD requestingDialog = null;
    /**
     * Dismisses the spinner only if one exists and is visible; the field keeps its reference, so a
     * repeated call does nothing more.
     */
    public void connectingDismiss(){
        if (requestingDialog==null) return;
        if (requestingDialog.isShowing())
        {
            requestingDialog.dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Window features must be requested before content is set, so the no-title and fullscreen
        // settings come before super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_page);
        StarVictoryLog.info("MainActivity启动");
        HttpConstant.hasDialoged = true;

        // initViews must run first, because initData adds homeFragment and labels the bar items
        // that initViews creates and looks up.
        initViews();
        initData();
    }

    private void initData()
    {
        instance = this;

        fragmentManager = getSupportFragmentManager();
        // The home fragment is added to the container here; every later switch uses replace on the
        // same container.
        transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.fragment_view, homeFragment);
        transaction.commit();

        // Home starts as the selected item, so the first switch away clears its highlight.
        itemIndex = R.id.item_home;
        itemHome.setTextWhite();
        itemHome.setTvIconText("主页");
        itemHome.setTvIcon(ItemBackgroundText.UNICODE_HOME_ICON);
        itemSetting.setTvIconText("设置");
        itemSetting.setTvIcon(ItemBackgroundText.UNICODE_SETTING_ICON);
        itemMe.setTvIconText("我的");
        itemMe.setTvIcon(ItemBackgroundText.UNICODE_ME_ICON);
        itemLine.setTvIconText("线路");
        itemLine.setTvIcon(ItemBackgroundText.UNICODE_LINE_ICON);


        HttpRequestCenter.refeshBalance();
        // The free time-card offer is asked for until it has been answered.
        if (!requestTimeCardDoneFlag)
            getTimeCard();
        // The token is copied into HXSConnection at creation time.
        HXSConnection.getInstance().setUserToken(UserModule.getInstance().getToken());
        //get selected region name
        String regionSelected = ClientSharedPreference.getLineChoose();
        StarVictoryLog.info(regionSelected);
        // A null or empty saved line choice falls back to a fixed default region name.
        if (regionSelected==null||regionSelected.equals(""))
            regionSelected = "电信特惠";
        HXSConnection.getInstance().setRegionSelected(regionSelected);

        try
        {
            // The charge type is held as text; if it cannot be parsed, the catch falls back to 0.
            // For example "2" gives 2 and "" gives 0.
            HXSConnection.getInstance().setChargeType(Integer.parseInt(UserModule.getInstance().getChargeType()));
        }
        catch (Exception e)
        {
            HXSConnection.getInstance().setChargeType(0);
        }
        HXSConnection.getInstance().setApplication(getApplication());
        // From here on HXSConnection reports to this activity, and updateConnectionState and
        // updateOrder feed kitState and the observers.
        HXSConnection.getInstance().setConnectionCallback(this);
        HXSConnection.getInstance().setVersion(getResources().getString(R.string.version_number));
    }


    /**
     * Looks up the four bar items and the version label, and creates the four fragments once;
     * every later switch reuses these same fragment instances.
     */
    private void initViews()
    {
        itemHome = findViewById(R.id.item_home);

        itemLine = findViewById(R.id.item_line);
        itemMe = findViewById(R.id.item_me);

        itemSetting = findViewById(R.id.item_setting);
        tvVersionNumber = findViewById(R.id.tv_version_text);
        tvVersionNumber.setTypeface(StarVictoryApp.typefaceBlack);
        homeFragment = new HomeFragment();
        lineFragment = new LineFragment();
        meFragment = new MeFragment();
        settingFragment = new SettingFragment();
    }

    /**
     * Attaches a selection listener to each bar item, passing that item's id. Each listener
     * returns early while kitRequesting is true, so the visible fragment cannot change during a
     * connection attempt; otherwise it replaces the container content. Called from onResume.
     */
    private void setupEvents()
    {
        itemSetting.setOnItemSelectedListener(new IOnItemFocusChangeListener()
        {
            @Override
            public void onItemFocused()
            {
                if(kitRequesting()) return;
                transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.fragment_view, settingFragment);
                transaction.commit();
            }
        }, R.id.item_setting);

        itemMe.setOnItemSelectedListener(new IOnItemFocusChangeListener()
        {
            @Override
            public void onItemFocused()
            {
                if(kitRequesting()) return;
                transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.fragment_view, meFragment);
                transaction.commit();
            }
        }, R.id.item_me);

        itemHome.setOnItemSelectedListener(new IOnItemFocusChangeListener()
        {
            @Override
            public void onItemFocused()
            {
                if(kitRequesting()) return;
                // Only the home switch catches IllegalStateException, which commit throws once the
                // activity state has been saved; the stack trace is printed and that switch does
                // not happen.
                try
                {
                    transaction = fragmentManager.beginTransaction();
                    transaction.replace(R.id.fragment_view, homeFragment);
                    transaction.commit();
                }
                catch (IllegalStateException e)
                {
                    e.printStackTrace();
                }
            }
        }, R.id.item_home);

        itemLine.setOnItemSelectedListener(new IOnItemFocusChangeListener()
        {
            @Override
            public void onItemFocused()
            {
                if (kitRequesting())
                    return;


                transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.fragment_view, lineFragment);
                transaction.commit();
            }
        }, R.id.item_line);

    }

    /**
     * Lets other code jump back to home: it replaces the container content, then updates the
     * selection index so the highlight of the previously selected item is cleared.
     */
    public void gotoHomeFragment()
    {
        transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.fragment_view, homeFragment);
        transaction.commit();
        setItemIndex(R.id.item_home);
    }

    /**
     * Clears the highlight of the previously selected item, then records the new id; selecting the
     * current item again returns at once. For example, going from item_me to item_home runs
     * itemMe.cleanItemSelected and sets itemIndex to item_home. It does not highlight the new item
     * itself.
     */
    public static void setItemIndex(int index)
    {
        if (index == itemIndex)
            return;
        switch (itemIndex)
        {
            case R.id.item_setting:
                itemSetting.cleanItemSelected();
                break;
            case R.id.item_home:
                itemHome.cleanItemSelected();
                break;
            case R.id.item_line:
                itemLine.cleanItemSelected();
                break;
            case R.id.item_me:
                itemMe.cleanItemSelected();
                break;
            default:
                break;
        }
        itemIndex = index;
    }


    //返回服务器信息
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            // msg.obj is the raw server response as passed to onSuccess.
            if (msg.what == get_time_card)
            {
                Log.d("time_card", "服务器返回信息"+msg.obj.toString());
                returnTimeCard(msg.obj);
            }
            super.handleMessage(msg);
        }
    };
    // 公共回调函数
    private DisposeDataListener disposeDataListenerSession = new DisposeDataListener()
    {
        @Override
        public void onSuccess(Object responseObj)
        {
            Message msg = new Message();
            msg.what = get_session;
            msg.obj = responseObj;
            handler.sendMessage(msg);
        }
        @Override
        public void onFailure(Object reasonObj)
        {
            showToast("网络异常！");
        }
    };

    /**
     * Used by getTimeCard; it posts the response to the handler so that returnTimeCard runs on the
     * main thread. On failure requestTimeCardDoneFlag stays false, so the query runs again on the
     * next onCreate.
     */
    private DisposeDataListener disposeDataListenerTimeCard = new DisposeDataListener()
    {
        @Override
        public void onSuccess(Object responseObj)
        {
            Message msg = new Message();
            msg.what = get_time_card;
            msg.obj = responseObj;
            handler.sendMessage(msg);
        }
        @Override
        public void onFailure(Object reasonObj)
        {
            showToast("网络异常！");
        }
    };

    /**
     * A plain "User not authorized" body is handed to ClientService before any JSON parsing. With
     * code 200 the data field is itself a JSON string, so it is parsed a second time to reach
     * timecard_list. Code 500 leaves the done flag unset so the query is retried later, and any
     * other code marks the offer as done.
     */
    private void returnTimeCard(Object obj)
    {
        if ("User not authorized".equals(obj.toString()))
        {
            ClientService.getInstance().onUserTokenInvalid();
            return;
        }

        // Becomes true if any card has status 0; if none does, the offer is marked as done after
        // the loop.
        boolean isNeedShowTimeCard = false;
        try
        {
            JSONObject jsonObject = new JSONObject(obj.toString());
            switch (jsonObject.getInt("code"))
            {
                case 500:
                    break;
                case 200:
                    jsonObject = new JSONObject(jsonObject.getString("data"));
                    JSONArray jsonArray = jsonObject.getJSONArray("timecard_list");
                    // every unused card (status 0) brings up its own dialog
                    for (int i=0; i<jsonArray.length(); ++i){
                        // The try covers one card at a time, so a malformed entry is skipped and
                        // the remaining cards are still checked.
                        try
                        {
                            JSONObject thisJsonObject = jsonArray.getJSONObject(i);
                            if (  thisJsonObject.getInt("status") == 0){
                                isNeedShowTimeCard = true;
                                // The card's id is captured for the confirm button, which passes
                                // it to requestUseTimeCard.
                                final int userID = thisJsonObject.getInt("id");
                                dialog = new ZalneBexAlterDialog(this, "海星云赠送您一张包时卡--70分钟\n是否现启用？", new ZalneBexAlterDialog.OnAlterDialogClickListener()
                                {
                                    @Override
                                    public void onConfirmClick()
                                    {
                                        requestUseTimeCard(userID);
                                    }

                                    @Override
                                    public void onCalcleClick()
                                    {
                                        requestTimeCardDoneFlag = true;
                                        dialog.dismiss();
                                    }
                                }).setNegativeButtonText("取消").setPostiveButtonText("确定");
                            }
                        } catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                    }
                    if (!isNeedShowTimeCard){
                        requestTimeCardDoneFlag = true;
                    }
                    break;
                default:
                    requestTimeCardDoneFlag = true;
                    break;
            }
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
    }


    /**
     * Marks the offer as done before sending anything. A new thread then sends a PATCH to
     * RegisteredURI/<id>/activate_time_card with the token in the Authorization header; for
     * example, id 17 gives .../17/activate_time_card. If the call throws IOException,
     * requestResult stays empty and returnAnalysis receives that empty string.
     */
    private void requestUseTimeCard(final int userID)
    {
        requestTimeCardDoneFlag = true;
        Thread threadUseTimeCard = new Thread()
        {
            @Override
            public void run()
            {
                PostBodyJson postBodyJson = new PostBodyJson();
                String requestResult = "";
                okHttp client = null;
                try
                {
                    client = new okHttp();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                try
                {
                    requestResult = client.patch(HttpConstant.RegisteredURI+"/"+userID+"/activate_time_card", postBodyJson.getPostJson(), "Authorization", getToken());
                } catch (IOException e)
                {
                    StarVictoryLog.info(e.toString());
                }
                // returnAnalysis runs on this worker thread; its only UI effect goes through
                // showToast, which posts to the UI thread.
                returnAnalysis(requestResult);
            }
        };
        threadUseTimeCard.start();
    }

    /**
     * Shows the success toast only for code 200 and ignores every other code. A body that cannot
     * be parsed, including the empty string from a failed request, ends in the JSONException
     * catch.
     */
    private void returnAnalysis(Object obj)
    {
        JSONObject jsonObject;
        try
        {
            if ("User not authorized".equals(obj.toString()))
            {
                ClientService.getInstance().onUserTokenInvalid();
                return;
            }
            jsonObject = new JSONObject(obj.toString());
            switch (jsonObject.getInt("code"))
            {
                case 200:
                    showToast("激活成功");

                    break;
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Logs a shutdown response and hands an unauthorized body to ClientService before parsing.
     */
    private void returnShutDownVM(Object obj){
        StarVictoryLog.info("shutdown返回信息"+obj.toString());
        if ("User not authorized".equals(obj.toString()))
        {
            ClientService.getInstance().onUserTokenInvalid();
            return;
        }
        JSONObject jsonObject = null;
        try
        {
            jsonObject = new JSONObject(obj.toString());
            jsonObject.getInt("code");
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
    }


    /**
     * The user name becomes the path segment of the time-card URL.
     */
    public String getLocalName()
    {
        return UserModule.getInstance().getUserName();
    }

    /**
     * On a new thread, issues a GET to RegisteredURI/<user name>/time_card through RequestCenter,
     * with empty params and the token as the Authorization header; the answer arrives at
     * disposeDataListenerTimeCard.
     */
    public void getTimeCard()
    {
        Thread threadLoginFalsh = new Thread()
        {
            @Override
            public void run()
            {
                super.run();

                HashMap<String, String> params = new HashMap<>();
                StarVictoryLog.info(HttpConstant.RegisteredURI+"/"+getLocalName()+"/time_card");
                RequestCenter.getRequestData(HttpConstant.RegisteredURI+"/"+getLocalName()+"/time_card", new RequestParams(params), disposeDataListenerTimeCard, null, "Authorization", getToken());
            }
        };
        threadLoginFalsh.start();
    }

    private String getToken()
    {
        return UserModule.getInstance().getToken();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Clearing instance means other classes no longer reach this activity through the static
        // field once it is destroyed.
        instance = null;
    }

    @Override
    protected void onResume()
    {

        super.onResume();
        // The bar listeners are attached on every resume rather than once in onCreate.
        setupEvents();
        Log.d("----dialog","绘制------resume");
        // Asks HXSConnection to check the connection each time this screen resumes.
        HXSConnection.getInstance().requestConnectionAlive();
    }

    /**
     * While the state is StateRequesting, back opens a dialog offering to shut the connection down
     * instead of leaving. Otherwise the first press shows a hint and opens a five-second window,
     * and a second press inside it finishes the activity. For example, presses at 0 s and 3 s
     * exit, while presses at 0 s and 6 s only warn twice.
     */
    @Override
    public void onBackPressed()
    {
        if (kitState==ConnectionStatus.StateRequesting){
            dialog = new ZalneBexAlterDialog(MainPageActivity.this, "即将取消连接并下机，是否继续？\n", new ZalneBexAlterDialog.OnAlterDialogClickListener()
            {
                @Override
                public void onConfirmClick()
                {
                    HXSConnection.getInstance().shutDownConnection();
                    dialog.dismiss();
                }

                @Override
                public void onCalcleClick()
                {
                    dialog.dismiss();
                }
            }).setNegativeButtonText("再等等").setPostiveButtonText("确定");
            return;
        }

        if (firstClickBack)
        {
            showToast("再按一次退出海星云");
            firstClickBack = false;
            try{
                // The timer thread does nothing but wait 5000 ms and then re-arm the warning.
                Thread thread = new Thread()
                {
                    @Override
                    public void run()
                    {
                        super.run();
                        try
                        {
                            sleep(5000);
                            firstClickBack = true;
                        } catch (InterruptedException e)
                        {
                            e.printStackTrace();
                        }
                    }
                };
                thread.start();
            }catch (Exception e){
                ;
            }
            return;
        }

        finish();
    }

    /**
     * 程序是否在前台运行
     */
    public static boolean isRunningForeground(Context context)
    {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses)
        {
            if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && appProcess.processName.equals(context.getApplicationInfo().processName))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Can be called from worker threads such as the request listeners, because the toast is posted
     * to the UI thread.
     */
    public void showToast(final String message)
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                Toast.makeText(MainPageActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Required by IStreamConnectionCallback; this screen takes no action here.
     */
    @Override
    public void onShutdownClicked()
    {

    }

    /**
     * Closes any open dialog first, then offers two choices: resume through confirmeResume, after
     * setting the application again, or shut the connection down.
     */
    @Override
    public void existComputerOnline()
    {
        HttpConstant.hasDialoged = true;
        if (dialog!=null)
            dialog.dismiss();
        dialog = new ZalneBexAlterDialog(MainPageActivity.this, "您当前有海星云游戏正在游戏中，是否重新连接？\n", new ZalneBexAlterDialog.OnAlterDialogClickListener()
        {
            @Override
            public void onConfirmClick()
            {
                HXSConnection.getInstance().setApplication(getApplication());
                HXSConnection.getInstance().confirmeResume();
                dialog.dismiss();
            }

            @Override
            public void onCalcleClick()
            {
                HXSConnection.getInstance().shutDownConnection();
                dialog.dismiss();
            }
        }).setNegativeButtonText("下机").setPostiveButtonText("确定");
    }

    /**
     * Records whether the first entry of the result was granted, and an empty result counts as
     * denied. A result with another request code leaves the earlier value, and the log line then
     * reflects that earlier value.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode,
                permissions, grantResults);
        if (requestCode == REQUEST_RECORD_AUDIO_PERMISSION)
        {
            permissionToRecordAccepted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        }
        if (!permissionToRecordAccepted) Log.d("mic", "未获得权限");
    }

    /**
     * Passes the order code to each non-null observer, in registration order.
     */
    @Override
    public void updateOrder(int hxs_code){
        for (IOnConnectionStateChangedListener listener:listeners){
            if (listener!=null)
                listener.onOrderChanged(hxs_code);
        }
    }

    /**
     * Stores the state first so kitRequesting sees it at once. On StateRequesting it shows a
     * cancellable spinner, and a repeated StateRequesting creates a new one that replaces the
     * reference. On StateStreamRunning it dismisses the spinner and drops it. Every non-null
     * observer is notified afterwards.
     */
    @Override
    public void updateConnectionState(ConnectionStatus connectState)
    {
        kitState = connectState;
        if (connectState==ConnectionStatus.StateRequesting){
            requestingDialog = KProgressHUD.create(this)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setLabel("                                         正在连接                                         ")
                    .setDetailsLabel("请稍候")
                    .setCancellable(true)
                    .setAnimationSpeed(2)
                    .setDimAmount(0.5f)
                    .setWindowColor(0x66000000)
                    .show();

        }
        if (connectState==ConnectionStatus.StateStreamRunning&&requestingDialog!=null){
            try
            {
                requestingDialog.dismiss();
                requestingDialog = null;
            }catch (Exception e){

            }
        }
        for (IOnConnectionStateChangedListener listener:listeners){
            if (listener!=null)
                listener.onConnectionStateChanged(connectState);
        }
    }

    public static HXSConnection.ConnectionStatus getKitState() {
        return kitState;
    }

    /**
     * True for every state except StateNormal and StateStreamDismiss, so StateRequesting and
     * StateStreamRunning both block fragment switching.
     */
    public static boolean kitRequesting(){
        return getKitState()!= ConnectionStatus.StateNormal&&getKitState()!= ConnectionStatus.StateStreamDismiss;
    }

    private void reConnect(){
        ;
    }
    /**
     * Required by IStreamConnectionCallback; this screen takes no action when the stream activity
     * appears or disappears.
     */
    @Override
    public void onStreamActivityAppear()
    {

    }

    @Override
    public void onStreamActivityDissappear()
    {
    }

    @Override
    public void sendMessageToClient(HXSConnection.ClientMessage message)
    {

    }
    @Override
    public void updateCreateTime(String createTime){

    }

    public void GetVMSession() {
    }
}
