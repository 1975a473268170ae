package com.example.StarVictory.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.example.StarVictory.R;
import com.example.StarVictory.StarVictoryApp;
import com.example.StarVictory.StarVictoryLog;
import com.example.StarVictory.modules.UserModule;
import com.example.StarVictory.net.listener.DisposeDataListener;
import com.example.StarVictory.utils.NetWorkUtils;
import com.example.StarVictory.utils.sharedPreferences.SharedPreferencesUtils;

import java.io.File;

public class WelcomeActivity extends AppCompatActivity implements View.OnClickListener{
    public static String Version = "";
    private int screenWidth, screenHeight;
    private String device_model, serialCode, BRAND, memSize;
    private int AndroidVersionCode;
    private static final String[] AndroidVersionName = {"Android 1.0", "Android 1.1", "Android 1.5", "Android 1.6", "Android 2.0", "Android 2.0.1", "Android 2.1.x", "Android 2.2.x", "Android 2.3", "Android 2.3.3", "Android 3.0.x", "Android 3.1.x", "Android 3.2", "Android 4.0", "Android 4.0.3", "Android 4.1", "Android 4.2", "Android 4.3", "Android 4.4", "Android 4.4W", "Android 5.0", "Android 5.1", "Android 6.0", "Android 7.0", "Android 7.1", "Android 8.0.0", "Android 8.1.0", "Android 9", "Android 9x"};
    private static final int TIME_DELAY = 3000;
    public final String OSC_PREFERENCE = "OSC";
    private final int GET_CLIENT_VERSION = 1;
    private final int DOWN_NEW_APK = 3;
    private String newVersionNum = "", minVersionNum = "", newVersiondesc = "", newVersionUrl = "";
    private File apk;
    private AlertDialog.Builder builder;
    private String IP = "";
    private boolean versionRight = false;
	/**
	 * A successful response is handed to the handler as GET_CLIENT_VERSION, with the response
	 * object as msg.obj.
	 */
	private DisposeDataListener disposeDataListener = new DisposeDataListener() {
		@Override
		public void onSuccess(Object responseObj) {
            Message message = new Message();
            message.what = GET_CLIENT_VERSION;
            message.obj = responseObj;
            handler.sendMessage(message);
		}

		@Override
		public void onFailure(Object reasonObj) {
			// showToast posts to the UI thread, so this callback may run on any thread.
			showToast("网络异常！");
		}
	};

    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
            }
        }
    };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_welcome);
		initView();
		setEvents();
		// An exception from getDatas is only printed. Fields set after the failing step keep their
		// initial values.
		try {
			getDatas();
		} catch (Exception e) {
			e.printStackTrace();
		}
        //判断是否为模拟器
        if(serialCode.equals("android")){
            builder = new AlertDialog.Builder(this).setIcon(R.drawable.ic_nuber_error)      //设置对话框的图标
                    .setTitle("提示信息")                                    //设置对话框的标题
                    .setMessage("海星云暂时无法兼容模拟器")      //设置对话框的内容
                    //设置对话框的按钮
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                            System.exit(0);
                        }
                    })
                    //设置取消按钮
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                            System.exit(0);
                        }
                    });
            builder.create().show();
        }else {
            //是否登录过，有token直接进入主页面，否则进入二维码登录
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The delay runs on a worker thread so the welcome layout stays responsive
                        // for the 3000 ms it is shown.
                        Thread.sleep(TIME_DELAY);
                        //版本检查界面正在运行或已退出欢迎页时不再跳转
                        if (CheckVersionActivity.isVersionActivityRunning || isFinishing()) {
                            return;
                        }
                        // The "".equals test cannot throw on null, and the null check follows it.
                        // The main page is opened only for a token that is neither empty nor null;
                        // any other token goes to QR login.
                        if(!"".equals(UserModule.getInstance().getToken()) && UserModule.getInstance().getToken()!=null){
                            Intent i = new Intent(getApplicationContext(), MainPageActivity.class);
                            // NEW_TASK is required because the start uses the application context.
                            // CLEAR_TASK removes this screen, so Back does not return to it.
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(i);
                        } else{
                            Intent i = new Intent(getApplicationContext(), QRCodeLoginActivity.class);
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(i);
                        }
                    } catch (InterruptedException ex) {
                        ex.printStackTrace();
                    }
                }
            }).start();
        }
	}

    @Override
    protected void onResume() {
        super.onResume();
        StarVictoryApp.getInstance().requestRegion();
    }

    private void getDatas() {

		Configuration cf = getResources().getConfiguration();
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

		AndroidVersionCode = Build.VERSION.SDK_INT;

		DisplayMetrics dm = getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		device_model = Build.MODEL;
		serialCode = Build.SERIAL;
		BRAND = Build.BRAND;

		ActivityManager am = (ActivityManager) this
				.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(mi);
		// availMem is in bytes, so dividing by 1024 twice gives MiB as a double string, cut to one
		// digit after the point. This truncates rather than rounds: 1000000000 bytes gives
		// 953.67431640625, which is logged as "953.6".
		memSize = mi.availMem / 1024.0 / 1024.0 + "";
		memSize = memSize.substring(0, memSize.indexOf(".") + 2);

		// 排除横竖屏干扰
		if (cf.orientation != Configuration.ORIENTATION_LANDSCAPE) {
			int t = screenWidth;
			screenWidth = screenHeight;
			screenHeight = t;
		}

        IP = NetWorkUtils.getIP(this);

		StarVictoryLog.info("剩余内存" + memSize + "mb");
		StarVictoryLog.info("设备型号" + BRAND + ":" + device_model);
		StarVictoryLog.info("serial:" + serialCode);
		// 高于列表的版本统一显示为最后一项
		StarVictoryLog.info("Android版本号" + AndroidVersionName[Math.min(AndroidVersionCode, AndroidVersionName.length) - 1]);
		StarVictoryLog.info("IP"+IP);
        try {
            // Defaults are written only when nothing is stored yet, so saved positions survive
            // later launches and a change of screen size.
            if (isOSCPreferencenull()) {
                initOSCPreference();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
	}

	private void initView() {
		Version = getResources().getString(R.string.version_number);
	}

	@Override
	public void onClick(View v) {
		v.getId();
	}

    /**
     * Each key stores a JSON rectangle as fractions of the landscape screen size, written as
     * decimal pixels. On 1920x1080, key "1" becomes LEFT 384.0, TOP 864.0, WIDTH 288.0 and HEIGHT
     * 216.0.
     */
    private void initOSCPreference() {
        SharedPreferences.Editor preference = this.getSharedPreferences(
                OSC_PREFERENCE, Context.MODE_PRIVATE).edit();
        preference.putString("1", "{\"LEFT\":" + 0.2 * screenWidth + "," +
                "\"TOP\":" + 0.8 * screenHeight + "," +
                "\"WIDTH\":" + 0.15 * screenWidth + "," +
                "\"HEIGHT\":" + 0.2 * screenHeight + "}");
        preference.putString("6", "{\"LEFT\":" + 0.75 * screenWidth + "," +
                "\"TOP\":" + 0.4 * screenHeight + "," +
                "\"WIDTH\":" + 0.05 * screenWidth + "," +
                "\"HEIGHT\":" + 0.06 * screenHeight + "}");
        preference.putString("7", "{\"LEFT\":" + 0.9 * screenWidth + "," +
                "\"TOP\":" + 0.4 * screenHeight + "," +
                "\"WIDTH\":" + 0.05 * screenWidth + "," +
                "\"HEIGHT\":" + 0.06 * screenHeight + "}");
        preference.putString("8", "{\"LEFT\":" + 0.83 * screenWidth + "," +
                "\"TOP\":" + 0.53 * screenHeight + "," +
                "\"WIDTH\":" + 0.05 * screenWidth + "," +
                "\"HEIGHT\":" + 0.06 * screenHeight + "}");
        preference.putString("9", "{\"LEFT\":" + 0.83 * screenWidth + "," +
                "\"TOP\":" + 0.28 * screenHeight + "," +
                "\"WIDTH\":" + 0.05 * screenWidth + "," +
                "\"HEIGHT\":" + 0.06 * screenHeight + "}");
        preference.putString("2", "{\"LEFT\":" + 0.33 * screenWidth + "," +
                "\"TOP\":" + 0 * screenHeight + "," +
                "\"WIDTH\":" + 0.05 * screenWidth + "," +
                "\"HEIGHT\":" + 0.06 * screenHeight + "}");
        preference.putString("3", "{\"LEFT\":" + 0.83 * screenWidth + "," +
                "\"TOP\":" + 0 * screenHeight + "," +
                "\"WIDTH\":" + 0.05 * screenWidth + "," +
                "\"HEIGHT\":" + 0.06 * screenHeight + "}");


        preference.putString("4", "{\"LEFT\":" + 0.33 * screenWidth + "," +
                "\"TOP\":" + 0.12 * screenHeight + "," +
                "\"WIDTH\":" + 0.05 * screenWidth + "," +
                "\"HEIGHT\":" + 0.06 * screenHeight + "}");
        preference.putString("5", "{\"LEFT\":" + 0.83 * screenWidth + "," +
                "\"TOP\":" + 0.12 * screenHeight + "," +
                "\"WIDTH\":" + 0.05 * screenWidth + "," +
                "\"HEIGHT\":" + 0.06 * screenHeight + "}");

        preference.putString("12", "{\"LEFT\":" + 0 * screenWidth + "," +
                "\"TOP\":" + 0.28 * screenHeight + "," +
                "\"WIDTH\":" + 0.2 * screenWidth + "," +
                "\"HEIGHT\":" + 0.25 * screenHeight + "}");
        preference.putString("13", "{\"LEFT\":" + 0.58 * screenWidth + "," +
                "\"TOP\":" + 0.7 * screenHeight + "," +
                "\"WIDTH\":" + 0.2 * screenWidth + "," +
                "\"HEIGHT\":" + 0.25 * screenHeight + "}");

        preference.putString("10", "{\"LEFT\":" + 0.43 * screenWidth + "," +
                "\"TOP\":" + 0.26 * screenHeight + "," +
                "\"WIDTH\":" + 0.05 * screenWidth + "," +
                "\"HEIGHT\":" + 0.05 * screenHeight + "}");
        preference.putString("11", "{\"LEFT\":" + 0.53 * screenWidth + "," +
                "\"TOP\":" + 0.26 * screenHeight + "," +
                "\"WIDTH\":" + 0.05 * screenWidth + "," +
                "\"HEIGHT\":" + 0.05 * screenHeight + "}");
        // apply() writes to disk asynchronously. A read right after this in the same process still
        // sees the new values.
        preference.apply();
    }

    private boolean isOSCPreferencenull() {
        SharedPreferences oscPreference = this.getSharedPreferences(
                OSC_PREFERENCE, Context.MODE_PRIVATE);
        // Only key "1" is checked. All keys are written in one editor commit, so if "1" is present
        // the others are taken as present too.
        return oscPreference.getString("1", "").equals("");
    }

    /**
     * 事件监听
     */
    private void setEvents() {

    }

    private void gotoLoginActivity() {
        Intent i = new Intent(this, QRCodeLoginActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
    }

    //获取最近一次登录的账号
    public String getLocalName() {
        return UserModule.getInstance().getUserName();
    }

    //获取最近一次登录的密码
    public String getLocalPassword(){
        return new SharedPreferencesUtils(this,"user").getString("password");
    }

    //读取是否自动登录的设置
    private boolean isAutoLogin() {
        return new SharedPreferencesUtils(this,"user").getBoolean("autoLogin",false);
    }

    //直接进入主页面
    public void gotoMainPageActivity() {
        Intent intent = new Intent(this, MainPageActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    //更新token
    public void loadUserToken(String token) {
        UserModule.getInstance().setToken(token);
    }


    /**
     * Safe to call from any thread, because the toast is always shown from the UI thread.
     */
    public void showToast(final String msg){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(WelcomeActivity.this,msg,Toast.LENGTH_SHORT).show();
            }
        });
    }
}
