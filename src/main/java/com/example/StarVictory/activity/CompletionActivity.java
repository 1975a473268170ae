/*
 * Binds a phone number to an account in two steps: request an SMS code, then verify it and either
 * continue to password setup or bind directly. Tapping btnLogin checks the number's format and
 * then starts three threads: a phone-exist check that sets isNewAccount, a one-second countdown,
 * and the code request. Tapping btnNextStep verifies the six-character code. On success a new
 * account goes to AddPasswordActivity, while an existing one is bound with the stored access token
 * and open id before MainPageActivity opens. Phone, code and credentials pass through the
 * CompletionDatas singleton; toasts go through runOnUiThread, and the phone-exist result and
 * countdown refresh go through handler.
 */
package com.example.StarVictory.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.MotionEventCompat;

import com.example.StarVictory.R;
import com.example.StarVictory.StarVictoryApp;
import com.example.StarVictory.StarVictoryLog;
import com.example.StarVictory.modules.CompletionDatas;
import com.example.StarVictory.modules.UserModule;
import com.example.StarVictory.net.PostBodyJson;
import com.example.StarVictory.net.https.okHttp;
import com.example.StarVictory.net.listener.DisposeDataListener;
import com.example.StarVictory.net.request.RequestCenter;
import com.example.StarVictory.net.request.RequestParams;
import com.example.StarVictory.utils.HttpConstant;
import com.example.StarVictory.utils.HttpRequestCenter;
import com.ixvinia.operation.HXSConnection;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定新号/旧号
 */
public class CompletionActivity extends AppCompatActivity implements View.OnTouchListener, View.OnFocusChangeListener {

    // handler消息id
    private static final int count_down = 2;
    // 验证码时间
    private static int time = 60;
    // 获取验证码按钮
    public TextView btnLogin;
    /**
     * Phone number input. Its trimmed text is read again at each step rather than cached, so
     * editing it after requesting a code changes what is verified and bound.
     */
    private EditText etPhoneNo;
    /**
     * Code input. btnNextStep accepts only a trimmed length of exactly 6: " 123456 " passes after
     * trimming, while "12345" is rejected with a toast.
     */
    private EditText etVercode;
    /**
     * Next-step button. Its text changes to "完成" when the phone-exist check reports an existing
     * account.
     */
    private TextView btnNextStep;
    /**
     * 获取验证码按钮是否可点击
     */
    private boolean btnGetVercodeClickable = true;
    /**
     * Set by this screen's phone-exist check. It starts true, which takes the new-account path
     * unless the check answers "true".
     */
    private boolean isNewAccount = true;
    /**
     * Back icon button, drawn as a glyph from the app's icon typeface set in initView.
     */
    private TextView btnGoBack;

    /**
     * initView must run before setupEvents, because setupEvents attaches listeners to the views
     * that initView looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_completion);

        initView();
        setupEvents();
    }

    public void initView() {
        btnLogin = findViewById(R.id.btn_login);
        etPhoneNo = findViewById(R.id.et_phone_no);
        etVercode = findViewById(R.id.et_vercode);
        btnNextStep = findViewById(R.id.btn_next_step);
        btnGoBack = findViewById(R.id.btn_go_back);
        btnGoBack.setTypeface(StarVictoryApp.typefaceIcon);
    }


    /**
     * Wires the three buttons and gives both inputs the activity's shared focus and touch colour
     * handling.
     */
    public void setupEvents() {
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBtnLoginClick();
            }
        });
        //校验验证码后进入下一步
        btnNextStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The length check runs before any network call, so a malformed code does not
                // reach the server.
                if (getString(etVercode).length() != 6) {
                    showToast("验证码格式不正确");
                    return;
                }
                isVerificationRight();
            }
        });

        btnGoBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back icon behaves like the system back key.
                onBackPressed();
            }
        });

        // The activity itself handles focus and touch for both inputs, recolouring their text and
        // hint.
        etVercode.setOnFocusChangeListener(this);
        etVercode.setOnTouchListener(this);

        etPhoneNo.setOnFocusChangeListener(this);
        etPhoneNo.setOnTouchListener(this);
    }

    /**
     * 判断验证码是否正确
     */
    private void isVerificationRight() {
        // The post runs on a new thread because Android does not allow network calls on the main
        // thread; the reply is handled on that same worker thread by returnAnalysis.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String postResult = "";
                try {
                    PostBodyJson postBodyJson = new PostBodyJson();
                    postBodyJson.putBody("phone", getString(etPhoneNo));
                    postBodyJson.putBody("verification_code", getString(etVercode));
                    // Type "register" matches the type that requestVercode sent when asking for
                    // the code.
                    postBodyJson.putBody("type", "register");
                    okHttp mokHttp = new okHttp();
                    postResult = mokHttp.post(HttpConstant.Verification, postBodyJson.getPostJson());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Called even when the post threw; postResult is then still empty, fails to parse
                // in returnAnalysis, and the tap ends with no message.
                returnAnalysis(postResult);

            }
        }).start();
    }

    /**
     * Runs on the worker thread from isVerificationRight. Code 200 stores the code and picks the
     * path by isNewAccount, which the phone-exist check set earlier. Code 400 shows the server
     * message, and other codes or unparsable replies do nothing.
     */
    private void returnAnalysis(String postResult) {
        try {
            JSONObject jsonObject = new JSONObject(postResult);
            int code = jsonObject.getInt("code");
            switch (code) {
                case 200:
                    //设置验证码
                    CompletionDatas.getInstance().setVerification_code(getString(etVercode));
                    // isNewAccount keeps its initial true if the phone-exist check failed or has
                    // not answered yet, so that case takes the new-account path.
                    if (isNewAccount) {
                        //新用户
                        CompletionDatas.getInstance().setPhone(getString(etPhoneNo));
                        CompletionDatas.getInstance().setVerification_code(getString(etVercode));
                        // Phone and code go into CompletionDatas before AddPasswordActivity
                        // starts. This screen is not finished, so it stays below the new one.
                        startActivity(new Intent(this, AddPasswordActivity.class));
                    }else {
                        //为旧账号
                        bindOldAccount();
                    }
                    break;
                case 400:
                    showToast(jsonObject.getString("message"));
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 当手机号为旧账号时，直接进行绑定
     */
    private void bindOldAccount() {
        //向服务器发请求
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Phone and code are written again from the inputs, so the bind request uses what
                // is on screen at that moment.
                CompletionDatas.getInstance().setPhone(getString(etPhoneNo));
                CompletionDatas.getInstance().setVerification_code(getString(etVercode));

                // The access token and open id are only read in this activity, never set, so they
                // must already be in CompletionDatas. The callback hands the raw reply to
                // returnAnalysisBind.
                HttpRequestCenter.requestBindWechat(CompletionDatas.getInstance().getPhone(),
                        CompletionDatas.getInstance().getVerification_code(),
                        CompletionDatas.getInstance().getAccess_token(),
                        CompletionDatas.getInstance().getOpen_id(),
                        "", "",
                        new HttpRequestCenter.IOnRequestCompletionDataReturn() {
                            @Override
                            public void returnAnalusis(String result) {
                                returnAnalysisBind(result);
                            }
                        });
            }
        }).start();
    }

    /**
     * On 200 the reply's data field is read as a string and parsed again to get the token, which
     * goes to UserModule and HXSConnection before MainPageActivity opens. Code 400 shows the
     * server message and 500 a generic retry toast. Any exception, including a missing field, is
     * only logged under tag "login".
     */
    private void returnAnalysisBind(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            int code = jsonObject.getInt("code");
            switch (code) {
                case 200:
                    String token = new JSONObject(jsonObject.getString("data")).getString("token");
                    UserModule.getInstance().setToken(token);
                    // 保存用户的token
                    HXSConnection.getInstance().setUserToken(token);
                    Intent i = new Intent(this, MainPageActivity.class);
                    // 清空任务栈，在新的任务栈中启动mainPage活动
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(i);
                    break;
                case 400:
                    showToast(jsonObject.getString("message"));
                    break;
                case 500:
                    showToast("发生未知错误，请重试");
                    break;
            }
        } catch (Exception e) {
            Log.d("login", e.toString());
        }
    }

    /**
     * 判断是否为新账号并且手机是否注册
     */
    private void PhonenoRegistState() {
        // The phone number is part of the URL path: phone 12345678901 gives RegisteredURI +
        // "/12345678901/phone_exist". The body is an empty RequestParams, and the reply goes to
        // disposeDataListener.
        new Thread() {
            @Override
            public void run() {
                super.run();
                HashMap<String, String> params = new HashMap<String, String>();
                RequestCenter.postRequestData(HttpConstant.RegisteredURI + "/" + getString(etPhoneNo) + "/phone_exist", new RequestParams(), disposeDataListener, null);
            }
        }.start();
    }

    /**
     * onSuccess hands the reply to the main thread through handler before isPhoneRegisted changes
     * btnNextStep, since views may only be touched on the thread that created them. On failure
     * only a toast is shown, and isNewAccount keeps its value.
     */
    private DisposeDataListener disposeDataListener = new DisposeDataListener() {
        @Override
        public void onSuccess(Object responseObj) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    isPhoneRegisted(responseObj);
                }
            });
        }

        @Override
        public void onFailure(Object reasonObj) {
            showToast("网络异常！");
        }
    };

    /**
     * Under code 200, message "true" marks an existing account: the next button reads "完成" and
     * isNewAccount becomes false, while any other 200 message marks a new account. Code 400 maps
     * three exact server messages to toasts and ignores others, and 500 shows a retry toast. Parse
     * errors are only logged.
     */
    private boolean isPhoneRegisted(Object responseObj) {
        try {
            //解析json数据
            JSONObject jsonObject = new JSONObject(responseObj.toString());
            int getcode = jsonObject.getInt("code");
            switch (getcode) {
                case 200:
                    if (jsonObject.getString("message").equals("true")) {
                        btnNextStep.setText("完成");
                        isNewAccount = false;
                    } else {
                        isNewAccount = true;
                    }
                    break;
                case 400:
                    if (jsonObject.getString("message").equals("failed,unable to get data")) {
                        showToast("不能获取数据");
                    }
                    if (jsonObject.getString("message").equals("failed,user phone invalid")) {
                        showToast("手机号无效");
                    }
                    if (jsonObject.getString("message").equals("failed,failed,afs authenticate invalid")) {
                        showToast("验证无效");
                    }
                    break;
                case 500:
                    showToast("服务器发生错误，请重试");
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            Log.d("getmessage", e.toString());
        }
        return false;
    }

    /**
     * Returns the input's text trimmed, so leading or trailing spaces are dropped before length
     * checks and requests.
     */
    private String getString(EditText editText) {
        return editText.getText().toString().trim();
    }


    // 验证码 倒数计时
    private void countDown() {
        // Each pass sends one refresh message, sleeps a second and decrements the static time,
        // which is shared by every instance of this activity. The handler reads time when the
        // message runs, not when it was sent.
        new Thread() {
            @Override
            public void run() {
                super.run();
                // The loop ends in one of two ways: time passes 0, or another path sets
                // btnGetVercodeClickable back to true.
                while (true) {
                    try {
                        Message msg = new Message();
                        msg.what = count_down; //通知刷新倒计时显示
                        handler.sendMessage(msg);
                        sleep(1000);
                        time--;
                        // Trace from 60: refreshes show 60 down to 0, and at 0 setGetVercodeText
                        // re-enables the button. The next decrement reaches -1, which resets time
                        // to 60 and ends the thread.
                        if (time == -1) {
                            time = 60;
                            //停止子线程
                            return;
                        }
                        // Early stop, as when goGetvercode re-enables the button after a failed
                        // request. Time is reset to 60 and one more refresh is sent so the label
                        // updates before the thread ends.
                        if (btnGetVercodeClickable == true) {
                            time = 60;
                            Message newmsg = new Message();
                            newmsg.what = count_down;
                            handler.sendMessage(newmsg);
                            return;
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }


    // 为验证码添加倒数计时
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            // Messages carry no data; count_down only triggers a redraw from the current time. The
            // handler is created during field setup on the main thread, so its messages run there.
            if (message.what == count_down) {
                setGetVercodeText();
            }
        }
    };

    // 获取验证码的点击事件
    private void onBtnLoginClick() {
        // 手机号码格式不正确
        if (!ChangePasswordActivity.isMobile(getString(etPhoneNo))) {
            showToast("手机号格式不正确");
            return;
        }
        // The flag is cleared before the countdown starts because the countdown loop ends as soon
        // as it is true. setClickable(false) keeps a second tap from starting another countdown
        // while this one runs.
        btnGetVercodeClickable = false;
        btnLogin.setClickable(false);
        CompletionDatas.getInstance().setPhone(getString(etPhoneNo));
        // The phone-exist check, the countdown and the code request then run concurrently on
        // separate threads.
        PhonenoRegistState();
        // 验证码倒计时
        countDown();
        requestVercode();
    }

    /**
     * On a worker thread, posts phone, the stored access token and open id, type "register" and
     * client "Android" to RegisteredURI + "/phone_auth". The reply text then goes to goGetvercode
     * on that same thread.
     */
    private void requestVercode() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                PostBodyJson postBodyJson = new PostBodyJson();

                postBodyJson.putBody("phone", etPhoneNo.getText().toString().trim());
                postBodyJson.putBody("access_token", CompletionDatas.getInstance().getAccess_token());
                postBodyJson.putBody("open_id", CompletionDatas.getInstance().getOpen_id());
                postBodyJson.putBody("type", "register");
                postBodyJson.putBody("client", "Android");

                okHttp mokHttp = null;

                try {
                    mokHttp = new okHttp();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String repString = "";
                try {
                    repString = mokHttp.post(HttpConstant.RegisteredURI + "/phone_auth", postBodyJson.getPostJson());
                } catch (IOException e) {
                    StarVictoryLog.info(e.toString());
                }
                // If the post threw IOException, repString is empty. goGetvercode then fails to
                // parse it, reports the network error and re-enables the button.
                goGetvercode(repString);
            }
        }.start();
    }

    /**
     * Code 500 or a reply that cannot be parsed re-enables the button early and stops the countdown.
     * With any other code, the countdown re-enables it when it reaches 0.
     */
    private void goGetvercode(Object responseObj) {
        try {
            //解析json数据
            JSONObject jsonObject = new JSONObject(responseObj.toString());
            int getcode = jsonObject.getInt("code");
            switch (getcode) {
                case 500:
                    showToast("服务器发生错误，请重试");
                    btnGetVercodeClickable = true;
                    btnLogin.setClickable(true);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            Log.d("getmessage", e.toString());
            showToast("网络异常！");
            btnGetVercodeClickable = true;
            btnLogin.setClickable(true);
        }
    }

    // 设置获取验证码按钮的文本显示
    private void setGetVercodeText() {
        // Runs on the main thread from handler. For example, time 42 shows "请于42秒后重试".
        btnLogin.setText("请于" + time + "秒后重试");
        // 验证码时效，时间倒数结束
        if (time == 0) {
            // At 0 the label switches to retry text and both flags are re-enabled, and the
            // countdown thread then ends at its -1 check.
            btnLogin.setText("重新获取");
            btnGetVercodeClickable = true;
            btnLogin.setClickable(true);
        }
    }

    // 弹出消息
    public void showToast(final String msg) {
        // runOnUiThread lets the worker threads here show toasts; on the main thread it runs at
        // once.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(CompletionActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The cast relies on setupEvents registering only the two EditText inputs. Text and hint
        // turn black while pressed and back to white_alpha50 on release. Returning false leaves
        // the event unconsumed, so the field still takes focus and places the cursor.
        EditText tv = (EditText) v;
        final int action = MotionEventCompat.getActionMasked(event);

        switch (action) {
            case MotionEvent.ACTION_DOWN:// 手指点击
                tv.setTextColor(getResources().getColor(R.color.black));
                tv.setHintTextColor(getResources().getColor(R.color.black));
                break;
            case MotionEvent.ACTION_UP:// 手指抬起
                tv.setTextColor(getResources().getColor(R.color.white_alpha50));
                tv.setHintTextColor(getResources().getColor(R.color.white_alpha50));
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Uses the same colours as onTouch, black for focused and white_alpha50 for unfocused, so
        // whichever of the two events comes last decides what shows.
        EditText tv = (EditText) v;
        if (hasFocus) {
            tv.setTextColor(getResources().getColor(R.color.black));
            tv.setHintTextColor(getResources().getColor(R.color.black));
        } else {
            tv.setTextColor(getResources().getColor(R.color.white_alpha50));
            tv.setHintTextColor(getResources().getColor(R.color.white_alpha50));

        }

    }
}
