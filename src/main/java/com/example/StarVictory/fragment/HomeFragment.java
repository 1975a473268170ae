/*
 * Runs the home screen. It shows the user's balance, VIP level and charge type, and turns one
 * button into the entry point for starting a remote game session through the HXSConnection
 * singleton. onCreateView fills the suspend-duration list, then initViews finds the views,
 * registers a user-data observer and registers this fragment with MainPageActivity.instance for
 * connection callbacks. After that, setupEvents wires the start button, the charge-type switch and
 * a second observer. Connection states arrive through onConnectionStateChanged and onResume, and
 * syncConnectionState maps each state to the start button's text and to whether the shutdown and
 * suspend controls show. The UserSelfInfo observers are removed in onDestroyView, and the activity
 * registration is removed in onDestroy.
 */
package com.example.StarVictory.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.view.MotionEventCompat;
import androidx.fragment.app.Fragment;

import com.example.StarVictory.R;
import com.example.StarVictory.StarVictoryApp;
import com.example.StarVictory.StarVictoryLog;
import com.example.StarVictory.activity.MainPageActivity;
import com.example.StarVictory.modules.RegionData;
import com.example.StarVictory.modules.UserModule;
import com.example.StarVictory.modules.UserSelfInfo;
import com.example.StarVictory.ui.TypeBean;
import com.example.StarVictory.ui.views.ZalneBexAlterDialog;
import com.example.StarVictory.utils.HttpRequestCenter;
import com.example.StarVictory.utils.rollerUtil;
import com.example.StarVictory.utils.sharedPreferences.ClientSharedPreference;
import com.example.StarVictory.utils.sharedPreferences.SharedPreferenceHelper;
import com.ixvinia.operation.GameOption;
import com.ixvinia.operation.HXSConnection;

import java.util.ArrayList;

/**
 * 首页界面
 */

public class HomeFragment extends Fragment implements View.OnClickListener, MainPageActivity.IOnConnectionStateChangedListener {
    private TextView tvSwitchState, tvChargeState, tvHelloUserName, tvTextHello, tvTextVipLevel, tvUserBalanceInfo, tvPending;
    private Button tvStartVm, btnShutdown, btnSuspend;

    /**
     * Suspend durations offered by the wheel picker, filled anew in each onCreateView.
     */
    private ArrayList<TypeBean> mList = new ArrayList();
    /**
     * Holds the most recent shutdown dialog so that its cancel callback can dismiss it.
     */
    private ZalneBexAlterDialog dialog;
    /**
     * Divider between the shutdown and suspend buttons. It is lit while either button is focused
     * or pressed, and visible only in StateStreamDismiss.
     */
    private View viewCenter;
    /**
     * Created with the fragment, so observer callbacks post their view updates to this handler's
     * queue rather than touching views directly.
     */
    Handler handler = new Handler();
    // Added to UserSelfInfo with this fragment's view and removed again in onDestroyView.
    private UserSelfInfo.OnUserDataChanged userDataObserver, timeCardObserver;

    public HomeFragment() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_home, container, false);
        StarVictoryLog.info("HomeFragment启动");
        // The list is a field that outlives the view, so clearing it first keeps exactly six
        // entries each time the view is recreated.
        mList.clear();
        // Entry i gets id i, a label built from (i + 1) followed by "0分钟", and (i + 1) * 10
        // minutes. For example, i = 2 gives 3 + "0分钟" = "30分钟" and 30 minutes, so the picker
        // offers 10 to 60 minutes.
        for (int i = 0; i < 6; i++) {
            mList.add(new TypeBean(i, i + 1 + "0分钟", (i + 1) * 10));
        }
        initViews(view);
        setupEvents();
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        // Re-reads the activity's current connection state so the buttons match it whenever the
        // fragment becomes visible, including the first time, before any change callback arrives.
        syncConnectionState(MainPageActivity.getKitState());
        super.onResume();
    }

    /**
     * The line name argument is unused; the line has already been handed to the connection by the
     * start button's click handler.
     */
    private void startRequestConnection(String str) {
        HXSConnection.getInstance().startButtonClicked();
    }

    private void initViews(View view) {
        tvSwitchState = view.findViewById(R.id.tv_switch_state);
        tvSwitchState.setTypeface(StarVictoryApp.typefaceIcon);
        tvChargeState = view.findViewById(R.id.tv_charge_state);
        tvChargeState.setTypeface(StarVictoryApp.typefaceBlack);
        tvHelloUserName = view.findViewById(R.id.tv_hello_userName);
        tvHelloUserName.setText("用户" + UserModule.getInstance().getUserName());
        tvHelloUserName.setTypeface(StarVictoryApp.typefaceBlack);
        tvTextHello = view.findViewById(R.id.tv_text_hello);
        tvTextHello.setTypeface(StarVictoryApp.typefaceBlack);
        tvTextVipLevel = view.findViewById(R.id.tv_text_vip_level);
        tvTextVipLevel.setTypeface(StarVictoryApp.typefaceVip);
        tvTextVipLevel.setText("VIP" + UserSelfInfo.getInstance().getVipLevel());
        tvStartVm = view.findViewById(R.id.tv_reconnect_vm);
        tvStartVm.setTypeface(StarVictoryApp.typefaceBlack);
        tvUserBalanceInfo = view.findViewById(R.id.tv_user_balance_info);
        tvUserBalanceInfo.setTypeface(StarVictoryApp.typefaceBlack);
        viewCenter = view.findViewById(R.id.view_center);
        btnSuspend = view.findViewById(R.id.btn_suspend);
        btnShutdown = view.findViewById(R.id.btn_shutdown);
        btnShutdown.setTypeface(StarVictoryApp.typefaceBlack);
        btnSuspend.setTypeface(StarVictoryApp.typefaceBlack);
        tvPending = view.findViewById(R.id.tv_pending);
        tvPending.setTypeface(StarVictoryApp.typefaceBlack);
        btnSuspend.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                chooseSuspendTime();
            }
        });
        btnShutdown.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                showShutdownDialog();
            }
        });
        btnShutdown.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus == true) {
                    onUpButtonSelected();
                } else {
                    onUpButtonMissed();
                }
            }
        });
        btnShutdown.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = MotionEventCompat.getActionMasked(event);
                if (action == MotionEvent.ACTION_DOWN) {
                    onUpButtonSelected();
                }
                if (action == MotionEvent.ACTION_UP) {
                    onUpButtonMissed();
                }
                return false;
            }
        });

        btnSuspend.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus == true) {
                    onDownButtonSelected();
                } else {
                    onDownButtonMissed();
                }
            }
        });
        btnSuspend.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = MotionEventCompat.getActionMasked(event);
                if (action == MotionEvent.ACTION_DOWN) {
                    onDownButtonSelected();
                }
                if (action == MotionEvent.ACTION_UP) {
                    onDownButtonMissed();
                }
                return false;
            }
        });

        // On any user-data change, posts a refresh of balance, bonus, VIP level and user name to
        // the handler; the observer is kept in a field so onDestroyView can remove it.
        UserSelfInfo.getInstance().addObserver(userDataObserver = new UserSelfInfo.OnUserDataChanged() {
            @Override
            public void onDataChanged() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        tvUserBalanceInfo.setText("主账户：" + UserSelfInfo.getInstance().getUserBalance() + "\n副账户：" + UserSelfInfo.getInstance().getBonus());
                        tvTextVipLevel.setText("VIP" + UserSelfInfo.getInstance().getVipLevel());
                        tvHelloUserName.setText("用户" + UserModule.getInstance().getUserName());
                    }
                });
            }
        });
        // A non-empty bonus means the balance text can be filled at once. Otherwise a balance
        // refresh is requested, and the text is left for the observer above to fill once user data
        // changes.
        if (!"".equals(UserSelfInfo.getInstance().getBonus())) {
            tvUserBalanceInfo.setText("主账户：" + UserSelfInfo.getInstance().getUserBalance() + "\n副账户：" + UserSelfInfo.getInstance().getBonus());
            tvHelloUserName.setText("用户" + UserModule.getInstance().getUserName());
        } else {
            HttpRequestCenter.refeshBalance();
        }
        // Registers for onConnectionStateChanged and onOrderChanged; the matching removal happens
        // in onDestroy.
        MainPageActivity.instance.addObserver(this);
    }

    private void setupEvents() {
        tvStartVm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the game option from the saved Steam account, password and login type,
                // and sets it on the connection before the region and the start request.
                GameOption option = new GameOption(0);
                option.steamAccount = SharedPreferenceHelper.getSPString("steam","user_name");
                option.steamPassword = SharedPreferenceHelper.getSPString("steam","pw");
                option.gameType = ClientSharedPreference.getSteamLoginType();
                HXSConnection.getInstance().setGameOption(option);
                String lineName = ClientSharedPreference.getLineChoose();
                // An empty saved line name falls back to "电信特惠".
                if (lineName.equals("")) {
                    lineName = "电信特惠";
                }
                // Scans every line with no break, so if names repeat, the last match wins. With no
                // match, selectedRegionData keeps whatever value it already had.
                for (RegionData regionData : RegionData.lineDataList) {
                    if (lineName.equals(regionData.getRegionName())) {
                        RegionData.selectedRegionData = regionData;
                    }
                }
                // The selected region's id is passed as a string along with the user's phone
                // number.
                HXSConnection.getInstance().setUserInfo(RegionData.selectedRegionData.getRegionId() + "", UserSelfInfo.getInstance().getPhone());
                HXSConnection.getInstance().setRegionSelected(lineName);
                StarVictoryLog.info("线路名称：" + lineName);
                startRequestConnection(lineName);

            }
        });
        // Initial charge type: with an active time card, the label shows it and the charge type
        // becomes "0"; otherwise both are left as they are.
        if (UserSelfInfo.getInstance().isHasTimeCardUsing()) {
            tvChargeState.setText("包时卡");
            UserModule.getInstance().setChargeType("0");
        }
        // Only switches the display to the time card when one is active; losing the card is not
        // handled here, so the label is not reset.
        UserSelfInfo.getInstance().addObserver(timeCardObserver = new UserSelfInfo.OnUserDataChanged() {
            @Override
            public void onDataChanged() {
                if (UserSelfInfo.getInstance().isHasTimeCardUsing()) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            tvChargeState.setText("包时卡");
                            UserModule.getInstance().setChargeType("0");
                        }
                    });
                }
            }
        });

        // Toggles the charge type for users with an active time card. "0" (time card) becomes "1"
        // (duration), and any other value becomes "0".
        tvSwitchState.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!UserSelfInfo.getInstance().isHasTimeCardUsing()) {
                    return;
                }
                if (UserModule.getInstance().getChargeType().equals("0")) {
                    UserModule.getInstance().setChargeType("1");
                    tvChargeState.setText("时长");
                } else {
                    UserModule.getInstance().setChargeType("0");
                    tvChargeState.setText("包时卡");
                }

            }
        });

        // Touch highlight for the switch; returning false lets the click listener still receive
        // the tap.
        tvSwitchState.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = MotionEventCompat.getActionMasked(event);
                if (action == MotionEvent.ACTION_DOWN) {
                    tvSwitchState.setBackground(getResources().getDrawable(R.drawable.bg_btn_rectangle_selected));
                }
                if (action == MotionEvent.ACTION_UP) {
                    tvSwitchState.setBackground(getResources().getDrawable(R.drawable.round));
                }

                return false;
            }
        });

        tvSwitchState.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus == true) {
                    tvSwitchState.setBackground(getResources().getDrawable(R.drawable.bg_btn_rectangle_selected));
                } else {
                    tvSwitchState.setBackground(getResources().getDrawable(R.drawable.round));
                }

            }
        });

        // Press feedback is applied only in StateNormal and StateStreamDismiss, the two states in
        // which syncConnectionState makes the button clickable; in other states the event passes
        // through without a colour change.
        tvStartVm.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 仅在空闲或已退出画面时响应按下效果
                if (MainPageActivity.getKitState() != HXSConnection.ConnectionStatus.StateNormal
                        && MainPageActivity.getKitState() != HXSConnection.ConnectionStatus.StateStreamDismiss) {
                    return false;
                }
                int action = MotionEventCompat.getActionMasked(event);
                if (action == MotionEvent.ACTION_DOWN) {
                    onStartGameSelected();
                }
                if (action == MotionEvent.ACTION_UP) {
                    onStartGameMissed();
                }
                return false;
            }
        });

        tvStartVm.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus == true) {
                    onStartGameSelected();
                } else {
                    onStartGameMissed();
                }
            }
        });
    }

    /**
     * 焦点在启动游戏按钮
     */
    public void onStartGameSelected() {
        tvStartVm.setTextColor(getResources().getColor(R.color.black));
    }

    /**
     * 焦点离开启动游戏按钮
     */
    public void onStartGameMissed() {
        tvStartVm.setTextColor(getResources().getColor(R.color.white));
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onConnectionStateChanged(HXSConnection.ConnectionStatus state) {
        syncConnectionState(state);
    }

    /**
     * Maps each connection state to the start button's text, its focusable and clickable flags,
     * and the visibility of the shutdown button, the suspend button and the divider. Any state
     * without a case leaves the views unchanged.
     */
    private void syncConnectionState(HXSConnection.ConnectionStatus state) {
        switch (state) {
            case StateNormal:
                tvStartVm.setText("启动游戏");
                tvStartVm.setFocusable(true);
                tvStartVm.setClickable(true);
                btnShutdown.setVisibility(View.GONE);
                btnSuspend.setVisibility(View.GONE);
                viewCenter.setVisibility(View.GONE);
                // On returning to idle, asks the connection to check it is alive and calls
                // connectingDismiss on the activity.
                HXSConnection.getInstance().requestConnectionAlive();
                MainPageActivity.instance.connectingDismiss();
                break;
            // The button keeps its previous text and is only disabled.
            case StateRequesting:
                tvStartVm.setFocusable(false);
                tvStartVm.setClickable(false);
                btnShutdown.setVisibility(View.GONE);
                btnSuspend.setVisibility(View.GONE);
                viewCenter.setVisibility(View.GONE);
                break;
            case StateConnecting:
                tvStartVm.setText("连接中");
                tvStartVm.setFocusable(false);
                tvStartVm.setClickable(false);
                // Hides the queue position shown by onOrderChanged once connecting starts.
                tvPending.setVisibility(View.GONE);
                btnShutdown.setVisibility(View.GONE);
                btnSuspend.setVisibility(View.GONE);
                viewCenter.setVisibility(View.GONE);
                break;
            // The only state that shows the shutdown and suspend controls and the divider; the
            // button is re-enabled with the "返回游戏" text.
            case StateStreamDismiss:
                tvStartVm.setText("返回游戏");
                tvStartVm.setFocusable(true);
                tvStartVm.setClickable(true);
                btnShutdown.setVisibility(View.VISIBLE);
                btnSuspend.setVisibility(View.VISIBLE);
                viewCenter.setVisibility(View.VISIBLE);
                break;
            case StateConnectSuccess:
                tvStartVm.setText("正在进入");
                tvStartVm.setFocusable(false);
                tvStartVm.setClickable(false);
                btnShutdown.setVisibility(View.GONE);
                btnSuspend.setVisibility(View.GONE);
                viewCenter.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Shows the queue position number; the label stays visible until StateConnecting hides it.
     */
    @Override
    public void onOrderChanged(int order) {
        tvPending.setVisibility(View.VISIBLE);
        tvPending.setText("正在排队：" + order);
    }

    /**
     * Removes both UserSelfInfo observers so they stop posting updates to views of the destroyed
     * layout.
     */
    @Override
    public void onDestroyView() {
        UserSelfInfo.getInstance().removeObserver(userDataObserver);
        UserSelfInfo.getInstance().removeObserver(timeCardObserver);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Any exception from the removal, for example when MainPageActivity.instance is null, is
        // printed and ignored so that destruction continues.
        try {
            MainPageActivity.instance.removeObserver(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //选择挂起时间
    private void chooseSuspendTime() {
        // The wheel's position is used directly as an index into mList. For example, position 2
        // picks the "30分钟" entry and suspends for 30 minutes.
        rollerUtil.alertBottomWheelOption(MainPageActivity.instance, mList, new rollerUtil.OnWheelViewClick() {
            @Override
            public void onClick(View view, int postDegree) {
                int minuters = mList.get(postDegree).getMinuts();
                HXSConnection.getInstance().chooseSuspend(minuters);
            }
        });
    }

    //关闭主机提示框
    private void showShutdownDialog() {
        // Confirm shuts the connection down immediately. Cancel dismisses through the dialog
        // field, which is assigned from the end of the builder chain.
        dialog = new ZalneBexAlterDialog(MainPageActivity.instance, "点击确定立即结束计费且无法返回主机", new ZalneBexAlterDialog.OnAlterDialogClickListener() {
            @Override
            public void onConfirmClick() {
                HXSConnection.getInstance().shutDownConnection();
            }

            @Override
            public void onCalcleClick() {
                dialog.dismiss();
            }
        }).setNegativeButtonText("取消").setPostiveButtonText("确定");
    }

    //上键按下
    private void onUpButtonSelected() {
        // Shutdown highlight: black text, and the divider is fully opaque in the bar colour.
        // onUpButtonMissed restores white text and a white divider at 0.1 alpha.
        btnShutdown.setBackground(getResources().getDrawable(R.mipmap.img_u_up_selected));
        btnShutdown.setTextColor(getResources().getColor(R.color.black));
        viewCenter.setBackgroundColor(getResources().getColor(R.color.bar));
        viewCenter.setAlpha(1);
    }

    //上键离开
    private void onUpButtonMissed() {
        btnShutdown.setBackground(getResources().getDrawable(R.mipmap.img_u_up_normal));
        btnShutdown.setTextColor(getResources().getColor(R.color.white));
        viewCenter.setBackgroundColor(getResources().getColor(R.color.white));
        viewCenter.setAlpha((float) 0.1);
    }

    //下键按下
    private void onDownButtonSelected() {
        // Same highlight as onUpButtonSelected, applied to the suspend button; both buttons share
        // the one divider, so whichever event comes last sets its look.
        btnSuspend.setBackground(getResources().getDrawable(R.mipmap.img_u_down_selected));
        btnSuspend.setTextColor(getResources().getColor(R.color.black));
        viewCenter.setBackgroundColor(getResources().getColor(R.color.bar));
        viewCenter.setAlpha(1);
    }

    //下键离开
    private void onDownButtonMissed() {
        btnSuspend.setBackground(getResources().getDrawable(R.mipmap.img_u_down_normal));
        btnSuspend.setTextColor(getResources().getColor(R.color.white));
        viewCenter.setBackgroundColor(getResources().getColor(R.color.white));
        viewCenter.setAlpha((float) 0.1);
    }


}
