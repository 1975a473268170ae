/*
 * Runs an SMS login screen: the phone number and verification code live in static fields, are
 * entered through a separate number-keyboard activity, and each change through the static setters
 * notifies every registered observer. Tapping the code view checks the number's format, asks the
 * server on a worker thread whether it is registered, and hands the reply to a Handler. If the
 * number is registered, a 60-second countdown runs and the code is requested. Login validates both
 * values, posts them on a worker thread, and on success stores the token and opens the main page
 * in a fresh task.
 */
package com.example.StarVictory.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.MotionEventCompat;
import androidx.fragment.app.Fragment;

import com.example.StarVictory.R;
import com.example.StarVictory.StarVictoryLog;
import com.example.StarVictory.activity.LoginActivity;
import com.example.StarVictory.activity.MainPageActivity;
import com.example.StarVictory.activity.NumberKeyboardActivity;
import com.example.StarVictory.modules.UserModule;
import com.example.StarVictory.net.PostBodyJson;
import com.example.StarVictory.net.https.okHttp;
import com.example.StarVictory.net.listener.DisposeDataListener;
import com.example.StarVictory.net.request.RequestCenter;
import com.example.StarVictory.net.request.RequestParams;
import com.example.StarVictory.requestEntities.LoginEntity;
import com.example.StarVictory.ui.views.SelectionText;
import com.example.StarVictory.utils.HttpConstant;
import com.example.StarVictory.utils.sharedPreferences.SharedPreferencesUtils;
import com.ixvinia.operation.HXSConnection;

import java.io.IOException;
import java.util.LinkedList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class PhoneLoginFragment extends Fragment implements View.OnClickListener, View.OnFocusChangeListener, View.OnTouchListener {

    /**
     * Views for the entered phone number and code; onResume fills them from the static fields.
     */
    private SelectionText tvPhoneNumber;
    private SelectionText tvVerCode;
    /**
     * Tapped to request a code; it also shows the countdown and is made unclickable while a check
     * or countdown is pending.
     */
    private TextView tvVerCodeState;

    /**
     * Application context, set in initView and used by savePhoneNumber for shared preferences.
     */
    private Context context;

    /**
     * Message code for one countdown tick; is_Registed (4) is the other code the handler accepts.
     */
    private static final int doCountDown = 3;

    /**
     * Static, so the values outlive the fragment and are shared with any other code that sets
     * them; an empty string means nothing entered yet.
     */
    public static String phoneNum = "";
    public static String vercodeNum = "";

    private TextView mLoginBtn;

    /**
     * Stores the number, then calls each registered observer in list order, skipping null entries.
     */
    public static void setPhoneNum(String phoneNum) {
        PhoneLoginFragment.phoneNum = phoneNum;
        for (updateData data : observerList) {
            if (data != null) {
                data.onPhoneNumChanged(phoneNum);
            }
        }
    }

    public static void setVercodeNum(String vercodeNum) {
        PhoneLoginFragment.vercodeNum = vercodeNum;
        for (updateData data : observerList) {
            if (data != null) {
                data.onVercodeNumChanged(vercodeNum);
            }
        }
    }

    /**
     * Observers notified by the two static setters; direct assignments to phoneNum or vercodeNum
     * notify no one.
     */
    public static LinkedList<updateData> observerList = new LinkedList<>();

    public interface updateData {
        void onPhoneNumChanged(String phoneNum);

        void onVercodeNumChanged(String vercodeNum);
    }

    //判断是否注册
    private final static int is_Registed = 4;
    // 这是Handler机制
    private Handler handler = new Handler() {
        // Runs on the looper of the thread that built the fragment, which lets worker threads pass
        // results back. A countdown tick shows "retry in N s"; at 0 the code view becomes
        // clickable again and reads "get again".
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case is_Registed:
                    isRegisted(msg.obj);
                    break;
                case doCountDown:
                    tvVerCodeState.setText("请于" + msg.obj.toString() + "S后重试");
                    if (msg.obj.toString().equals("0")) {
                        setGetVercodeClickable(true);
                        tvVerCodeState.setText("重新获取");
                    }
                    break;
            }
        }
    };

    /**
     * Forwards the registration-check reply to the handler as an is_Registed message. On failure
     * it shows a network-error toast and makes the code view clickable again.
     */
    private DisposeDataListener isRegistedDisposeDataListener = new DisposeDataListener() {
        @Override
        public void onSuccess(Object responseObj) {
            Message msg = new Message();
            msg.what = is_Registed;
            msg.obj = responseObj;
            handler.sendMessage(msg);
        }

        @Override
        public void onFailure(Object reasonObj) {
            showToast("网络异常！");
            setGetVercodeClickable(true);
        }
    };

    /**
     * Order matters: initView must find the views and set context before setupEvents attaches
     * listeners, and initDate may load a saved number into phoneNum before onResume displays it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message_login, container, false);
        StarVictoryLog.info("Phonelogin Fragment 启动");
        initView(view);
        setupEvents();
        initDate();

        return view;
    }

    /**
     * Also runs on return from the number keyboard, so values entered there appear. A null or
     * empty value shows a hint instead, e.g. phoneNum "" shows "please enter phone number".
     */
    @Override
    public void onResume() {
        super.onResume();
        if (phoneNum!=null&&!phoneNum.equals("")) {
            tvPhoneNumber.setTextView(phoneNum);
        } else {
            tvPhoneNumber.setTextView("请输入手机号");
        }
        if (vercodeNum!=null&&!vercodeNum.equals("")) {
            tvVerCode.setTextView(vercodeNum);
        } else {
            tvVerCode.setTextView("请输入验证码");
        }
    }

    /**
     * Only the code view and login button react: black text while focused, white otherwise.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.tv_vercodestate:
            case R.id.btn_login:
                TextView textView = (TextView) v;
                if (hasFocus) {
                    textView.setTextColor(getResources().getColor(R.color.black));
                } else {
                    textView.setTextColor(getResources().getColor(R.color.white));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Gives press feedback, black on down and white on up. Returning false leaves the event
     * unconsumed, so the click listener still fires.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int myAction = MotionEventCompat.getActionMasked(event);
        TextView textView = (TextView) view;
        if (myAction == MotionEvent.ACTION_DOWN) {
            textView.setTextColor(getResources().getColor(R.color.black));
        }
        if (myAction == MotionEvent.ACTION_UP) {
            textView.setTextColor(getResources().getColor(R.color.white));
        }
        return false;
    }

    /**
     * 初始化控件
     * @param view
     */
    public void initView(View view) {
        context = getActivity().getApplicationContext();

        tvPhoneNumber = view.findViewById(R.id.et_phonenumber);
        tvVerCode = view.findViewById(R.id.et_vercode);

        tvVerCodeState = view.findViewById(R.id.tv_vercodestate);
        mLoginBtn = view.findViewById(R.id.btn_login);
    }

    /**
     * 设置控件的监听事件
     */
    public void setupEvents() {
        mLoginBtn.setOnClickListener(this);
        tvPhoneNumber.setOnClickListener(this);
        tvVerCode.setOnClickListener(this);
        tvVerCodeState.setOnClickListener(this);

        tvVerCodeState.setOnFocusChangeListener(this);
        mLoginBtn.setOnFocusChangeListener(this);

        tvVerCodeState.setOnTouchListener(this);
        mLoginBtn.setOnTouchListener(this);
    }

    /**
     * 判断电话号碼是否已经注册
     */
    private void PhonenoRegistState() {
        // The request runs off the main thread. The number is a path segment, e.g. phone
        // 13800000000 gives RegisteredURI + "/13800000000/phone_exist", with empty params.
        new Thread() {
            @Override
            public void run() {
                super.run();
                RequestParams params = new RequestParams();
                RequestCenter.postRequestData(HttpConstant.RegisteredURI+"/"+getPhoneNo()+"/phone_exist", params, isRegistedDisposeDataListener,null);
            }
        }.start();
    }


    /**
     * 对控件的点击事件
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_login:
                // Login is refused until the agreement flag on LoginActivity is set. Otherwise the
                // button is disabled before login(), and each failure path in login re-enables it.
                if(!LoginActivity.isAgreeLeagel) {
                    showToast("使用海星云需要阅读并同意《海星云平台服务协议》");
                    return;
                } else {
                    mLoginBtn.setClickable(false);
                    login();
                }
                break;
            case R.id.et_phonenumber:
                // NUM_TYPE is a static flag set before the launch: 1 when the phone view is
                // tapped, 2 when the code view is tapped.
                NumberKeyboardActivity.NUM_TYPE = 1;
                startActivity(new Intent(getActivity(), NumberKeyboardActivity.class));
                break;
            case R.id.et_vercode:
                NumberKeyboardActivity.NUM_TYPE = 2;
                startActivity(new Intent(getActivity(), NumberKeyboardActivity.class));
                break;
            case R.id.tv_vercodestate:
                // Empty input is checked before format. The code view is disabled before the check
                // starts, so further taps do nothing while it is pending.
                if (getPhoneNo().equals("")) {
                    showToast("请输入手机号");
                    return;
                }
                if(!isMobile(getPhoneNo())){
                    showToast("手机号格式有误");
                    return;
                }else {
                    setGetVercodeClickable(false);
                    PhonenoRegistState();
                }
                break;
        }
    }

    /**
     * 登录方法
     */
    private void login() {
        // Checks run in order (empty phone, empty code, phone format, code length) and stop at the
        // first failure. For example, code "12345" has length 5 and gets the format toast.
        if(getPhoneNo().isEmpty()){
            showToast("你输入的手机号为空！");
            setLoginBtnClickable(true);
            return;
        }
        if(getVerCode().isEmpty()){
            showToast("你输入的密码为空！");
            setLoginBtnClickable(true);
            return;
        }

        if (!isMobile(getPhoneNo())) {
            showToast("手机号码格式有误");
            setLoginBtnClickable(true);
            return;
        }
        if (getVerCode().length() != 6) {
            showToast("验证码格式有误");
            setLoginBtnClickable(true);
            return;
        }
        loadUserName();
        // The phone number goes in as the user name and the code as the password of a LoginEntity.
        // Its JSON is posted to LoginURI with "?type=sms".
        new Thread() {
            @Override
            public void run() {
                super.run();
                LoginEntity login = new LoginEntity();
                login.setUserName(getPhoneNo());
                login.setPassWord(getVerCode());

                okHttp okHttp = null;
                try {
                    okHttp = new okHttp();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // On IOException the result stays empty. The network error is shown and the button
                // re-enabled here; parsing "" then throws inside LoginreturnAnalysis and is logged.
                String result = "";
                try {
                    result = okHttp.post(HttpConstant.LoginURI + "?type=sms", login.getJsonString());
                } catch (IOException e) {
                    StarVictoryLog.info(e.toString());
                    showToast("网络异常！");
                    setLoginBtnClickable(true);
                }
                LoginreturnAnalysis(result);
            }
        }.start();
    }


    public void loadUserName(){
        String Phoneno = getPhoneNo();
        if(Phoneno.equals("")){
            Phoneno.equals("请输入登录账号");
        }
    }

    private void initDate() {
        initETPhoneno();
    }

    /**
     * 读取本机保存的手机号
     */
    private void initETPhoneno() {
        // Called once from onCreateView. A saved number is copied into phoneNum only if it passes
        // isMobile, and the direct assignment skips the observer calls. Any exception, e.g. a
        // missing activity, is only logged.
        try {
            if (getLocalPhoneno() == null) {
                return;
            }
            if (isMobile(getLocalPhoneno())) {
                phoneNum = getLocalPhoneno();
            }
        }catch (Exception e){
            StarVictoryLog.info(e.toString() + "_____________________");
        }
    }

    public void setGetVercodeClickable(boolean clickable) {
        tvVerCodeState.setClickable(clickable);
    }

    /**
     * 获取验证码
     */
    public void getVercode() {
        // Runs after the server confirms registration. It saves the number so the next launch can
        // preload it, then requests the code.
        String Phoneno = getPhoneNo();
        if (Phoneno == null) {
            return;
        }
        if (!isMobile(Phoneno)) {
            showToast("手机号码格式有误");
            setLoginBtnClickable(true);
            return;
        }
        savePhoneNumber();
        requestVercode();
    }

    /**
     * 验证码倒计时
     */
    private void countdown() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                // Sends 61 ticks, 60 down to 0, one second apart, so the view is re-enabled about
                // a minute after the check succeeded. Each tick needs a new Message because a sent
                // message belongs to the queue. An interrupt is printed and the loop continues.
                for (int i = 60; i >= 0; i--) {
                    Message msg = new Message();
                    msg.what = doCountDown;
                    msg.obj = i;
                    handler.sendMessage(msg);
                    try {
                        sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }


    /**
     * 加载手机号
     */
    public void savePhoneNumber(){
        // Writes the number under key "phoneno" in the "phoneLogin" preferences, the key
        // getLocalPhoneno reads back.
        SharedPreferencesUtils sharedPreferencesUtils = new SharedPreferencesUtils(context, "phoneLogin");
        sharedPreferencesUtils.putValues(new SharedPreferencesUtils.ContentValue("phoneno", getPhoneNo()));
    }

    /**
     * Returns true only when the "first" key is missing or true, and in that case writes
     * first=false and an empty "phone". Later calls therefore return false.
     */
    private boolean firstPhoneLogin() {
        SharedPreferencesUtils sharedPreferencesUtils = new SharedPreferencesUtils(
                getActivity().getApplicationContext(), "phoneLogin");
        if (sharedPreferencesUtils.getBoolean("first", true)) {
            sharedPreferencesUtils.putValues(
                    new SharedPreferencesUtils.ContentValue("first", false),
                    new SharedPreferencesUtils.ContentValue("phone", "")
            );
            return true;
        }
        return false;
    }

    /**
     * 获取本机保存的手机号
     */
    public String getLocalPhoneno() {
        SharedPreferencesUtils sharedPreferencesUtils = new SharedPreferencesUtils(
                getActivity().getApplicationContext(), "phoneLogin");
        // Reads the same "phoneno" key that savePhoneNumber writes.
        return sharedPreferencesUtils.getString("phoneno");
    }

    /**
     * 获取手机号
     *
     * @return
     */
    private String getPhoneNo() {
        return phoneNum;
    }

    /**
     * 获取验证码
     *
     * @return
     */
    private String getVerCode() {
         return vercodeNum;
    }


    /**
     * 验证手机格式
     */
    public static boolean isMobile(String mobiles) {
        boolean flag = false;
        // The length test runs before the regex: 11 characters, a listed three-digit prefix, then
        // eight digits. For example, "13800000000" matches through 13[0-9]. "15400000000" fails,
        // because 4 is not in the set allowed after 15.
        if (mobiles.length() == 11) {
            Pattern p = Pattern.compile("^((13[0-9])|(14[579])|(15([0-3,5-9]))|(16[6])|(17[0135678])|(18[0-9]|19[89]))\\d{8}$");
            Matcher m = p.matcher(mobiles);
            flag = m.matches();
        }
        return flag;
    }

    /**
     * Called on the handler's thread with the raw reply. If the reply is not JSON or has no
     * integer "code", the exception is only logged and the code view keeps its current clickable
     * state. The return value reports whether the countdown and code request were started.
     */
    private boolean isRegisted(Object responseObj) {
        boolean isRegistedboolean = false;
        try {
            // Only code 200 with message "true" counts as registered. Then the countdown starts
            // before the code is requested. Any code other than 200, or a 200 without a message,
            // shows the server error and re-enables the button.
            JSONObject jsonObject = new JSONObject(responseObj.toString());
            int code = jsonObject.getInt("code");
            switch (code) {
                case 200:
                    try {
                        String message = jsonObject.getString("message");
                        if (message.equals("true")) {
                            countdown();
                            getVercode();
                            isRegistedboolean = true;
                        } else {
                            showToast("当前手机号未注册");
                            setGetVercodeClickable(true);
                        }
                    } catch (Exception e) {
                        Log.d("getmessage", e.toString());
                        showToast("服务器发生错误，请重试");
                        setGetVercodeClickable(true);
                    }
                    break;
                default:
                case 500:
                    showToast("服务器发生错误，请重试");
                    setGetVercodeClickable(true);
                    break;
            }
        } catch (Exception e) {
            Log.d("getmessage", e.toString());
        }
        return isRegistedboolean;
    }

    /**
     * Passes the code-request reply straight to returnAnalysis.
     */
    private void goGetvercode(Object responseObj) {
        returnAnalysis(responseObj);
    }

    // 保存用户的 token，以便后期使用
    public void loadUserToken(String token) {
        UserModule.getInstance().setToken(token);
        HXSConnection.getInstance().setUserToken(token);
    }

    /**
     * 登录返回解析
     *
     * @param responseObj 服务器返回值
     */
    private void LoginreturnAnalysis(Object responseObj) {
        // The login reply's "code" picks the outcome. On 200, "data" is parsed as its own JSON
        // object and its token is stored, then MainPageActivity starts with NEW_TASK and
        // CLEAR_TASK so the login screens leave the back stack. Known error codes toast and
        // re-enable the button.
        try {
            JSONObject jsonObject = new JSONObject(responseObj.toString());
            int code = jsonObject.getInt("code");
            String message = "";
            switch (code) {
                case 200:
                    jsonObject = new JSONObject(jsonObject.getString("data"));
                    String token = jsonObject.getString("token");
                    loadUserToken(token);
                    Intent intent = new Intent(getActivity(), MainPageActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    break;
                case 500:
                    showToast("服务器发生错误，请重试");
                    setLoginBtnClickable(true);
                    break;
                case 404:
                    showToast("用户不存在");
                    setLoginBtnClickable(true);
                    break;
                case 400:
                    // Only the exact message "failed,verification code is expired" gets the
                    // expired-or-wrong toast; any other 400 message gets the generic one.
                    message = jsonObject.getString("message");
                    if (message.equals("failed,verification code is expired")) {
                        showToast("验证码过期或错误");
                    } else {
                        showToast("无法获取手机号或验证码");
                    }
                    setLoginBtnClickable(true);
                    break;
                case 401:
                    showToast("密码错误");
                    setLoginBtnClickable(true);
                    break;
                case 403:
                    showToast("用户被禁");
                    setLoginBtnClickable(true);
                    break;
                // An unlisted code, or a parse exception caught below, neither shows a toast nor
                // re-enables the login button.
                default:
                    break;
            }
        } catch (Exception e) {
            Log.d("login", e.toString());
        }
    }

    /**
     * 验证码返回解析
     *
     * @param responseObj 服务器返回值
     */
    private void returnAnalysis(Object responseObj) {
        // Only code 500 is handled: toast, then the code view becomes clickable. With any other
        // code, the view stays disabled until the countdown reaches 0.
        try {
            JSONObject jsonObject = new JSONObject(responseObj.toString());
            int code = jsonObject.getInt("code");
            switch (code) {
                case 500:
                    showToast("服务器发生错误，请重试");
                    setGetVercodeClickable(true);
                    break;
            }
        } catch (Exception e) {
            Log.d("getmessage", e.toString());
        }
    }

    /**
     * 请求验证码
     */
    private void requestVercode() {
        // The outer thread disables the code view, and an inner thread does the post. The body's
        // "phone" comes from the text shown in the phone view, not from phoneNum. On IOException
        // the empty result fails to parse in returnAnalysis and is only logged.
        new Thread() {
            @Override
            public void run() {
                super.run();
                setGetVercodeClickable(false);
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        PostBodyJson postBodyJson = new PostBodyJson();
                        postBodyJson.putBody("phone", tvPhoneNumber.getTextString());

                        okHttp okHttp = null;
                        try {
                            okHttp = new okHttp();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        String result = "";
                        try {
                            result = okHttp.post(HttpConstant.RegisteredURI+"/phone_auth",postBodyJson.getPostJson());
                        } catch (IOException e) {
                            StarVictoryLog.info(e.toString());
                        }
                        goGetvercode(result);
                    }
                }.start();
            }
        }.start();
    }


    public void setLoginBtnClickable(boolean clickable) {
        mLoginBtn.setClickable(clickable);
    }

    /**
     * Delegates to the static LoginActivity instance, so each toast here depends on that instance
     * being set.
     */
    public void showToast(String str) {
        LoginActivity.instance.showToast(str);
    }
}
