/*
 * Runs a phone-based password reset screen. When the phone field loses focus, a registration
 * lookup runs and its JSON reply reaches the main-thread handler, which sets a shared static flag.
 * The code button requires that flag plus a non-empty slider token from InterfaceHumanVer, then
 * starts a 60-second countdown thread and posts the code request. The next-step button validates
 * every field on a worker thread and posts the reset. Results come back either through the handler
 * or through showToast, which hops to the UI thread, and the static flags and countdown value are
 * shared by all instances and keep their values between launches.
 */
package com.example.StarVictory.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.example.StarVictory.R;
import com.example.StarVictory.StarVictoryLog;
import com.example.StarVictory.net.PostBodyJson;
import com.example.StarVictory.net.https.okHttp;
import com.example.StarVictory.net.listener.DisposeDataListener;
import com.example.StarVictory.net.request.RequestCenter;
import com.example.StarVictory.net.request.RequestParams;
import com.example.StarVictory.utils.HttpConstant;
import com.example.StarVictory.utils.InterfaceHumanVer;

import java.io.IOException;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class ChangePasswordActivity extends AppCompatActivity implements View.OnClickListener,View.OnFocusChangeListener{

    private Button btnGetVercode;  //获取验证码按钮
    private Button btnNextStep;
    private Button btnGoBack;
    private EditText etPhoneNo;
    private EditText etPassword;
    private EditText etConfirmPassword;
    private EditText etVercode;
    private ImageView ivSeePassword;

    /**
     * Written only by the handler's is_PhoneRegisted case and read by getVercode and gotoReset;
     * being static, a value from an earlier lookup stays until a new lookup replies.
     */
    private static boolean isPhoneRegistedFlag = false;//当前电话号码是否已经被注册的标志
    /**
     * False while a countdown runs; set back to true when the countdown reaches zero or when the
     * code request fails, which the countdown thread checks each second to stop early.
     */
    private static boolean btnGetVercodeClickable = true;//验证码倒计时时，该按钮不可点击的标志

    /**
     * Seconds left, shown on the button; the countdown thread decrements and resets it, while
     * setGetVercodeText on the main thread reads it.
     */
    private static  int time = 60;//60秒倒计时
    /**
     * Identifies the current countdown; a newer countDown call replaces it, and volatile lets the
     * old thread see the change and exit after its next sleep.
     */
    private volatile Thread countDownThread;//正在倒计时的线程
    /**
     * Message codes dispatched by handler.
     */
    private static final int count_down = 1;
    private static final int is_PhoneRegisted = 2;

    //向WEB服务器请求，以判断该手机号注册情况
    private DisposeDataListener isPhoneRegistedDisposeDataListener = new DisposeDataListener() {
        @Override
        public void onSuccess(Object responseObj) {
            Message message = new Message();
            message.what = is_PhoneRegisted;
            message.obj = responseObj;
            handler.sendMessage(message);
        }

        @Override
        public void onFailure(Object reasonObj) {
            showToast("网络异常！");
        }
    };
    private WebView RegistWebHuman;//使用webview显示滑块验证界面
    /**
     * The no-argument Handler binds to the looper of the thread constructing the activity, the
     * main thread, so both cases may touch views.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case count_down:
                    setGetVercodeText();//将倒计时的剩余时间显示到按钮上，同时判断倒计时是否结束
                    break;
                case is_PhoneRegisted:
                    isPhoneRegistedFlag = isPhoneRegisted(msg.obj);//判断当前电话号码是否已经被注册
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        initviews();
        setupEvents();
        initDate();
    }

    private void initviews(){
        btnGetVercode = findViewById(R.id.btn_get_vercode);
        btnNextStep = findViewById(R.id.btn_next_step);
        btnGoBack = findViewById(R.id.btn_go_back);
        etPhoneNo = findViewById(R.id.et_phone_no);
        etPassword = findViewById(R.id.et_password);
        etConfirmPassword = findViewById(R.id.et_confirm_password);
        etVercode = findViewById(R.id.et_vercode);
        ivSeePassword = findViewById(R.id.iv_see_password);

        RegistWebHuman = findViewById(R.id.web_view);
        RegistWebHuman.getSettings().setUseWideViewPort(true);//将图片调整到适合webview的大小
        RegistWebHuman.getSettings().setLoadWithOverviewMode(true);// 缩放至屏幕的大小
        RegistWebHuman.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);//无缓存
        // Keeps every followed link inside this WebView instead of an external browser; returning
        // true tells WebView the load was handled here.
        RegistWebHuman.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //使用WebView加载显示url
                view.loadUrl(url);
                //返回true
                return true;
            }
        });
        RegistWebHuman.getSettings().setJavaScriptEnabled(true);// 开启 JavaScript 支持
        // Exposes an InterfaceHumanVer instance to page scripts as testInterface; getVercode and
        // requestVercode later read the static NC_TOKEN, SESSION_ID and CAPTCHA_SIGN fields of
        // that class.
        RegistWebHuman.addJavascriptInterface(new InterfaceHumanVer(), "testInterface");

        RegistWebHuman.loadUrl(HttpConstant.Captcha);
    }

    private void setupEvents(){
        ivSeePassword.setOnClickListener(this);
        btnGetVercode.setOnClickListener(this);
        btnNextStep.setOnClickListener(this);
        btnGoBack.setOnClickListener(this);
        etPhoneNo.setOnFocusChangeListener(this);
        etPassword.setOnFocusChangeListener(this);
        etConfirmPassword.setOnFocusChangeListener(this);
    }

    private void initDate(){
        // Starts with empty slider values so a token left from an earlier screen cannot pass the
        // check in getVercode.
        clearCaptcha();
    }

    //设置是否可见密码
    private void setPasswordVisibility(){
        // The selected state doubles as the visibility flag, selected meaning plain text; both
        // password fields switch together.
        if (ivSeePassword.isSelected()){//如果图片已经被单击
            ivSeePassword.setSelected(false);
            etPassword.setInputType(InputType.TYPE_CLASS_TEXT  |InputType.TYPE_TEXT_VARIATION_PASSWORD);
            etConfirmPassword.setInputType(InputType.TYPE_CLASS_TEXT  |InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }else {
            ivSeePassword.setSelected(true);
            etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            etConfirmPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        }
    }
    //向WEB服务器请求以判断该手机号的注册情况
    private void PhonenoRegistState(){

        new Thread(){
            @Override
            public void run() {
                super.run();
                final HashMap<String,String> paramValues = new HashMap<>();
                // The trimmed phone number becomes a path segment, e.g.
                // base/13812345678/phone_exist; the reply goes to
                // isPhoneRegistedDisposeDataListener.
                String url = HttpConstant.RegisteredURI + "/" + getEditTextString(etPhoneNo) + "/" + "phone_exist";
                RequestCenter.postRequestData(url,new RequestParams(),isPhoneRegistedDisposeDataListener,null);
            }
        }.start();
    }

    //设置按钮上获取验证码的文字和其点击状态
    private void countDown(){
        countDownThread = new Thread(){
            @Override
            public void run() {
                super.run();
                // Each pass posts one tick, sleeps a second, then decrements. Starting at 60,
                // ticks show 60 down to 0; the tick at 0 makes setGetVercodeText re-enable the
                // button, then the next decrement reaches -1, resets time to 60 and ends the loop,
                // about 61 seconds in all.
                while (true){
                    try {
                        Message message = new Message();
                        message.what = count_down;
                        handler.sendMessage(message);
                        Thread.sleep(1000);
                        if (countDownThread != this){//已有新的倒计时
                            break;
                        }
                        time--;
                        if (time == -1) {//单个验证码倒计时过程完成
                            time = 60;
                            break;
                        }
                        else {
                            // btnGetVercodeClickable turning true before zero means returnAnalysis
                            // saw a failure; the thread resets time, posts one last tick so the
                            // button shows the reset value, and stops.
                            if (btnGetVercodeClickable){//请求验证码返回请求时长不足
                                time = 60;
                                Message message1 = new Message();
                                message1.what = count_down;
                                handler.sendMessage(message1);
                                break;
                            }
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        countDownThread.start();
    }

    //获取验证码
    private void getVercode(){
        // Clearing focus fires onFocusChange, which starts a fresh registration lookup; the flag
        // checked below still holds the previous reply because that lookup is asynchronous.
        if (etPhoneNo.isFocused()){
            etPhoneNo.clearFocus();
        }

        // Checks run in order and only the first failing one shows a toast; an empty NC_TOKEN is
        // taken to mean the slider has not been dragged yet.
        if (getEditTextString(etPhoneNo).equals("")){
            showToast("请输入手机号");
        }else if (!isMobile(getEditTextString(etPhoneNo))){
            showToast("手机号码格式有误");
        }else if (!isPhoneRegistedFlag){
            showToast("此手机号还未被注册");
        }else if (InterfaceHumanVer.NC_TOKEN.equals("")){
            showToast("请先拉动滑块");
        }else {
            // Disables the button and starts the countdown before the request goes out, so
            // repeated taps cannot send another request while it is pending.
            time = 60;
            btnGetVercodeClickable = false;
            btnGetVercode.setClickable(false);
            countDown();
            requestVercode();
        }
    }

    private void requestVercode(){

        new Thread(){
            @Override
            public void run() {
                super.run();
                //post请求
                PostBodyJson postBodyJson = new PostBodyJson();
                // Body fields: the trimmed phone, a fixed scene name and the three slider values
                // held by InterfaceHumanVer.
                postBodyJson.putBody("phone",getEditTextString(etPhoneNo));
                postBodyJson.putBody("nc_token",InterfaceHumanVer.NC_TOKEN);
                postBodyJson.putBody("scene","nc_login_h5");
                postBodyJson.putBody("session_id",InterfaceHumanVer.SESSION_ID);
                postBodyJson.putBody("captcha_sign",InterfaceHumanVer.CAPTCHA_SIGN);

                okHttp okhttp = null;
                try {
                     okhttp = new okHttp();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Stays empty if the post throws IOException; returnAnalysis then fails to parse
                // it and takes the network-error branch.
                String postReturn = "";
                try {
                    postReturn = okhttp.post(HttpConstant.RegisteredURI + "/phone_auth",postBodyJson.getPostJson());
                } catch (IOException e) {
                    StarVictoryLog.info(e.toString());
                }
                // Parsing happens on this worker thread, so messages to the user go through
                // showToast.
                goGetvercode(postReturn);
            }
        }.start();
    }
    //请求修改密码
    private void requestChangePassword(){
        new Thread(){
            @Override
            public void run() {
                super.run();
                //post请求
                PostBodyJson postBodyJson = new PostBodyJson();
                postBodyJson.putBody("phone",getEditTextString(etPhoneNo));
                postBodyJson.putBody("password",getEditTextString(etPassword));
                postBodyJson.putBody("verification_code",getEditTextString(etVercode));
                okHttp okhttp = null;
                try {
                    okhttp = new okHttp();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // An IOException leaves this empty, which ChangePasswordReturn turns into the
                // network-error branch.
                String postReturn = "";
                try {
                    postReturn = okhttp.post(HttpConstant.ResetPasswordURI,postBodyJson.getPostJson());
                } catch (IOException e) {
                    StarVictoryLog.info(e.toString());
                }
                ChangePasswordReturn(postReturn);
            }
        }.start();
    }

    //分析修改密码返回的返回值
    private void ChangePasswordReturn(String responseObj){
        // Each error branch re-enables btnNextStep, which gotoReset disabled before sending;
        // success shows a toast and opens QRCodeLoginActivity.
        try{
            int code = 0;
            String message ;

            StarVictoryLog.info("验证码返回信息" + responseObj);
            // Unparseable input, such as the empty string from a failed post, throws here and
            // lands in the catch below.
            JSONObject responseJson = new JSONObject(responseObj);
            code = responseJson.getInt("code");
            switch (code){
                case 200:
                    showToast("修改密码成功");
                    startActivity(new Intent(this,QRCodeLoginActivity.class));
                    break;
                case 400:
                    message = responseJson.getString("message");
                    // For 400 the server's message text picks a translated toast; an unknown
                    // message is shown as received.
                    switch (message){
                        case "failed,unable to get data":
                            showToast("无法获取数据");
                            btnNextStep.setClickable(true);
                            break;
                        case "failed,verification code is expired":
                            showToast("验证码错误");
                            btnNextStep.setClickable(true);
                            break;
                        case "failed,user does not exist":
                            showToast("当前用户不存在");
                            btnNextStep.setClickable(true);
                            break;
                        default:
                            showToast(message);
                            btnNextStep.setClickable(true);
                            break;
                    }
                    break;
                case 500:
                    showToast("服务器发生错误，请重试");
                    btnNextStep.setClickable(true);
                    break;
            }
        }catch (Exception e){
            Log.d("getmessage",e.toString());
            showToast("网络异常！");
            btnNextStep.setClickable(true);
        }
    }
    //判断当前电话号码是否已经被注册
    private boolean isPhoneRegisted(Object response){
        try{
            // Returns true only for code 200 with message exactly "true"; any other code or
            // message, or a parse failure, returns false.
            JSONObject responseJson = new JSONObject(response.toString());
            int code = responseJson.getInt("code");
            switch (code){
                case 200://手机号码正确，返回是否存在用户
                    if (responseJson.getString("message").equals("true")){//表示该手机号已经被注册,并允许点击获取验证码
                        return true;
                    }else {
                        //表示没有被注册，不允许点击获取验证码
                        showToast("当前手机号没有注册海星云");
                        return false;
                    }
                case 400://手机号码错误，无法获取正确值等错误
                    // The three message checks are independent; a message matching none of them
                    // returns false without a toast.
                    if (responseJson.getString("message").equals("failed,unable to get data")){
                        showToast("不能获取数据");
                    }
                    if(responseJson.getString("message").equals("failed,user phone invalid")){
                        showToast("手机号无效");
                    }
                    if (responseJson.getString("message").equals("failed,failed,afs authenticate invalid")){
                        showToast("验证无效");
                    }
                    return false;
                case 500://服务器内部错误
                    showToast("服务器发生错误，请重试");
                    return false;
                default://其他错误
                    return false;
            }
        }catch (Exception e){
            Log.d("getmessage",e.toString());
            return false;
        }
    }

    //将剩余时间显示到按钮上
    private void setGetVercodeText(){
        // Runs on the main thread for every countdown tick; at zero it reloads the slider page,
        // clears the old slider values so a fresh slide is needed, and re-enables the button.
        btnGetVercode.setText("请于" + time + "秒后重试");
        if (time == 0){//请求验证码时长足够，倒计时结束
            btnGetVercode.setText("重新获取");
            RegistWebHuman.loadUrl(HttpConstant.Captcha);//重新加载滑块验证网页
            clearCaptcha();//重新拉动滑块
            btnGetVercodeClickable = true;
            btnGetVercode.setClickable(true);
        }
    }

    //清除Captcha返回值
    private void clearCaptcha(){
        InterfaceHumanVer.NC_TOKEN = "";
        InterfaceHumanVer.SESSION_ID = "";
        InterfaceHumanVer.CAPTCHA_SIGN = "";
    }
    //解析HTTPS请求返回的验证码
    private void goGetvercode(Object response){
        returnAnalysis(response);
    }

    //解析HTTPS请求返回的验证码
    private void returnAnalysis(Object response){
        try{
            int code = 0;

            StarVictoryLog.info("验证码返回信息" + response.toString());

            JSONObject responseJson = new JSONObject(response.toString());
            code = responseJson.getInt("code");
            // Only code 500 re-enables the button early; 200 and any other code leave the
            // countdown to finish.
            switch (code){
                case 500:
                    showToast("服务器发生错误，请重试");
                    btnGetVercodeClickable = true;
                    btnGetVercode.setClickable(true);
                case 200:
                    break;
            }
        }catch (Exception e){
            Log.d("getmessage",e.toString());
            showToast("网络异常！");
            // Also reached for an empty or non-JSON reply; re-enabling here lets the countdown
            // thread stop early.
            btnGetVercodeClickable = true;
            btnGetVercode.setClickable(true);
        }
    }

    @Override
    public void onClick(View v) {
        // Routes the four clickable views by their ids.
        switch (v.getId()){
            case R.id.btn_go_back:
                super.onBackPressed();
                break;
            case R.id.btn_get_vercode:
                getVercode();
                break;
            case R.id.btn_next_step:
                gotoReset();
                break;
            case R.id.iv_see_password:
                setPasswordVisibility();
                break;
        }
    }

    private void gotoReset(){

        // Runs on a worker thread so it can sleep: when the phone field had focus, clearing it
        // starts a registration lookup, and the one-second pause gives that reply a chance to
        // update isPhoneRegistedFlag before the checks below.
        new Thread(){
            @Override
            public void run() {
                super.run();
                if (etConfirmPassword.isFocused()){
                    runOnUiThread(etConfirmPassword::clearFocus);
                }
                if (etPhoneNo.isFocused()){//失去焦点后查询注册情况，等待其返回
                    runOnUiThread(etPhoneNo::clearFocus);
                    try {
                        sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                if (etPassword.isFocused()){
                    runOnUiThread(etPassword::clearFocus);
                }
                // Order decides which message appears: presence of phone, password and code first,
                // then registration, password rules, confirmation match and a code length of
                // exactly 6.
                if (getEditTextString(etPhoneNo).equals("")) {
                    showToast("请输入手机号");
                } else if (!isMobile(getEditTextString(etPhoneNo))) {
                    showToast("手机号码格式有误");
                } else if (getEditTextString(etPassword).equals("")) {
                    showToast("请输入密码");
                } else if (getEditTextString(etVercode).equals("")) {
                    showToast("请输入验证码");
                } else if (!isPhoneRegistedFlag){
                    showToast("此手机号还未被注册");
                } else if (getEditTextString(etPassword).length()>25 ||getEditTextString(etPassword).length()<8 || !isPasswordCorrect(getEditTextString(etPassword))){
                    showToast("密码长度必须在8位到25位之间的数字字母混合");
                } else if (!getEditTextString(etConfirmPassword).equals(getEditTextString(etPassword))) {
                    showToast("两次输入密码不一致");
                } else if (getEditTextString(etVercode).length() != 6) {
                    showToast("验证码格式不正确");
                }
                else {
                    //判断验证码是否正确,在请求修改密码之前已经经过验证码是否合规验证
                    btnNextStep.setClickable(false);//验证码验证过程中，防止重复点击请求
                    requestChangePassword();
                }
            }
        }.start();
    }

    /*
     使用正则表达式来判断密码是否符合规则
     匹配由数字和字母混合组成的8-25位字符串
     表达式：^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{8,25}$
     */
    public static boolean isPasswordCorrect(String str){
        // The two lookaheads reject all-digit and all-letter strings, and the class limits input
        // to ASCII letters and digits, 8 to 25 long; e.g. "abc12345" matches, while "12345678",
        // "abcdefgh" and "abc-1234" do not.
        String regex = "^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{8,25}$";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(str);
        return matcher.matches();
    }


    private String getEditTextString(EditText editText){
        // Trimmed, so input made only of spaces counts as empty in every check.
        return editText.getText().toString().trim();
    }
    public void showToast(final String msg) {
        // Posts to the UI thread so the worker threads in this class can call it directly.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ChangePasswordActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
    //判断手机号是否合规
    public static boolean isMobile(String mobile){
        // Requires exactly 11 characters, then a listed three-digit prefix followed by 8 digits;
        // e.g. 13812345678 matches through 13[0-9], while 12012345678 has no matching prefix.
        if (mobile.length() == 11) {
            String regex = "^((13[0-9])|(14[579])|(15([0-3,5-9]))|(16[6])|(17[0135678])|(18[0-9]|19[89]))\\d{8}$";
            Pattern pattern = Pattern.compile(regex);
            Matcher matcher = pattern.matcher(mobile);
            return matcher.matches();
        } else {
            return false;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()){
            case R.id.et_phone_no:
                // Only the phone field acts on focus loss: a valid number triggers the
                // registration lookup, while an invalid one only shows a toast and leaves
                // isPhoneRegistedFlag unchanged.
                if (hasFocus == false){//手机号输入框失去焦点
                    if (!isMobile(getEditTextString(etPhoneNo))) {
                        showToast("手机号码格式有误");
                    } else{
                        PhonenoRegistState();
                    }
                }
                break;
        }
    }
}
