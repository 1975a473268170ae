/*
 * Shows the settings screen: a one-column list of setting rows, a link to the account screen, a
 * button that opens SettingActivity, and a radio group for the Steam login type. The login type is
 * written to ClientSharedPreference as soon as a radio button changes. The list rows are read only
 * in onStop, where commitSetting copies each row's text into the shared HXSSettingEntity and into
 * keys of the "config" preferences, then saves the entity through HXSConnection. The entity is
 * fetched in onCreateView, so it exists before onStop runs, and onResume rebuilds the list adapter
 * each time the screen comes back.
 */
package com.example.StarVictory.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.StarVictory.R;
import com.example.StarVictory.StarVictoryLog;
import com.example.StarVictory.activity.AccountActivity;
import com.example.StarVictory.activity.SettingActivity;
import com.example.StarVictory.ui.AdapterSettingRecyclerView;
import com.example.StarVictory.utils.sharedPreferences.ClientSharedPreference;
import com.example.StarVictory.utils.sharedPreferences.SharedPreferencesUtils;
import com.ixvinia.operation.HXSConnection;
import com.ixvinia.preferences.HXSSettingEntity;

public class SettingFragment extends Fragment implements View.OnClickListener {

    private RecyclerView mSettingRecyclerView;
    private AdapterSettingRecyclerView adapterSettingRecyclerView;

    private TextView tvAccountSetting, btnInitSetting;
    private RadioGroup rgAutoLogin;
    /**
     * Connection settings fetched in initDate, changed by the video setters below and saved back
     * at the end of commitSetting.
     */
    private HXSSettingEntity settingEntity;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting, container, false);
        StarVictoryLog.info("Setting Fragment 启动");
        // Order matters: initView finds the views that setupEvents attaches listeners to, and
        // initDate loads settingEntity before any setter can use it.
        initView(view);
        setupEvents();
        initDate();
        return view;
    }


    private void initView(View view) {
        mSettingRecyclerView = view.findViewById(R.id.items_setting);
        // A grid with span 1 lays the rows out one per line, so the child index order that
        // commitSetting relies on follows the row order on screen.
        mSettingRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));

        tvAccountSetting = view.findViewById(R.id.tv_account_setting);
        btnInitSetting = view.findViewById(R.id.btn_init_setting);
        rgAutoLogin = view.findViewById(R.id.rg_auto_login);
        tvAccountSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), AccountActivity.class);
                getActivity().startActivity(intent);
            }
        });

        // The stored login type counts from 1, so type 1 checks child 0 and type 3 checks child 2;
        // a stored value outside 1 to 3 makes getChildAt return null.
        RadioButton childAt = (RadioButton) rgAutoLogin.getChildAt(ClientSharedPreference.getSteamLoginType() - 1);
        childAt.setChecked(true);

        // Registered after the initial setChecked, so restoring the saved choice does not fire
        // this listener and write the same value back.
        rgAutoLogin.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // rb_default stores 3, rb_auto_offline 2 and rb_auto_online 1; an id not listed
                // here leaves the stored type unchanged.
                switch (checkedId) {
                    case R.id.rb_default:
                        ClientSharedPreference.setSteamLoginType(3);
                        break;

                    case R.id.rb_auto_offline:
                        ClientSharedPreference.setSteamLoginType(2);
                        break;

                    case R.id.rb_auto_online:
                        ClientSharedPreference.setSteamLoginType(1);
                        break;
                }
            }
        });
    }

    private void initDate() {
        settingEntity = HXSConnection.getInstance().getSettingEntity();
        // Replaces whatever basis setting was loaded, so the entity saved from this screen carries
        // BasisSetting_Advanced.
        settingEntity.basisSettings = HXSSettingEntity.BasisSettings.BasisSetting_Advanced;
    }


    @Override
    public void onClick(View v) {
        // setupEvents routes only btn_init_setting here; other ids are ignored.
        switch (v.getId()) {
            case R.id.btn_init_setting:
                startActivity(new Intent(getContext(), SettingActivity.class));
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new adapter reads the saved settings again, such as the defaults restored in
        // SettingActivity, so that onStop does not write the old rows back.
        adapterSettingRecyclerView = new AdapterSettingRecyclerView(getContext());
        mSettingRecyclerView.setAdapter(adapterSettingRecyclerView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void setupEvents() {
        btnInitSetting.setOnClickListener(this);
    }

    @Override
    public void onStop() {
        // Runs before super.onStop while the row views are still attached, so edits made in the
        // list are kept when the user leaves the screen.
        commitSetting();
        super.onStop();
    }

    private void commitSetting() {
        // Only rows that have an attached view are visited, and the child index i decides which
        // setting the text belongs to: 0 resolution, 1 frame rate, 2 bitrate, 3 stretch mode, 4
        // video format. Rows past index 4 are read but stored nowhere.
        for (int i = 0; i < mSettingRecyclerView.getChildCount(); i++) {

            RelativeLayout relativeLayout = (RelativeLayout) mSettingRecyclerView.getChildAt(i);
            // Each row must be a RelativeLayout holding a tv_setting_value view that shows the
            // current label.
            TextView tvValue = relativeLayout.findViewById(R.id.tv_setting_value);
            String value = tvValue.getText().toString().trim();

            switch (i) {
                case 0:
                    setVideoHight(value);
                    setVideoWidth(value);
                    break;
                case 1:
                    setVideoFramePerSecond(value);
                    break;
                case 2:
                    setBitRate(value);
                    break;
                case 3:
                    setStretchVideoPrefString(value);
                    break;
                case 4:
                    setVideoFormatPrefString(value);
                    break;
            }
        }

        // Saved once after all rows, so the entity carries every field the setters changed in this
        // pass.
        HXSConnection.getInstance().saveSettingEntity(settingEntity);
    }

    /**
     * Exactly "拉伸" stores "1". Any other label, including empty, stores "2".
     */
    private void setStretchVideoPrefString(String value) {
        String stretchVideo = null;
        if (value.trim().equals("拉伸"))
            stretchVideo = "1";
        else
            stretchVideo = "2";
        SharedPreferencesUtils sharedPreferencesUtils = new SharedPreferencesUtils(getContext(), "config");
        sharedPreferencesUtils.putValues(
                new SharedPreferencesUtils.ContentValue("checkbox_stretch_video", stretchVideo));
    }


    /**
     * Maps the row label to the stored video_format value: "禁用H265" gives "neverh265", "强制H265"
     * gives "forceh265", and any other label, including empty, gives "auto".
     */
    private void setVideoFormatPrefString(String value) {
        String formatString;
        if (value.trim().equals("禁用H265")) {
            formatString = "neverh265";
        } else if (value.trim().equals("强制H265")) {
            formatString = "forceh265";
        } else
            formatString = "auto";

        SharedPreferencesUtils sharedPreferencesUtils = new SharedPreferencesUtils(getContext(), "config");
        sharedPreferencesUtils.putValues(
                new SharedPreferencesUtils.ContentValue("video_format", formatString));
    }

    /**
     * Strips the "FPS" suffix, so "60 FPS" becomes 60 in both the entity and the stored
     * preference. A value that is not a number changes neither.
     */
    public void setVideoFramePerSecond(String value) {
        String replace = value.replaceAll("FPS", "");
        replace = replace.trim();
        try {
            settingEntity.frameRate = Integer.parseInt(replace);
            StarVictoryLog.info("fps--:" + Integer.parseInt(replace));
            SharedPreferencesUtils sharedPreferencesUtils = new SharedPreferencesUtils(getContext(), "config");
            sharedPreferencesUtils.putValues(
                    new SharedPreferencesUtils.ContentValue("video_frame_per_second", Integer.parseInt(replace)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes the same label as setVideoHight: "1920x1080", "2K" and "4K" give widths 1920, 2560 and
     * 3840 with the matching resolution option, and any other label falls back to 1280 and 720P.
     * The 720P default is assigned first, so an unknown label still replaces the entity's earlier
     * resolution.
     */
    public void setVideoWidth(String value) {
        int videoWidth = 1280;
        settingEntity.resolution = HXSSettingEntity.ResolutionOptions.ResolutionOptions_720P;
        switch (value) {
            case "1920x1080":
                videoWidth = 1920;
                settingEntity.resolution = HXSSettingEntity.ResolutionOptions.ResolutionOptions_1080P;
                break;
            case "2K":
                videoWidth = 2560;
                settingEntity.resolution = HXSSettingEntity.ResolutionOptions.ResolutionOptions_2K;
                break;
            case "4K":
                videoWidth = 3840;
                settingEntity.resolution = HXSSettingEntity.ResolutionOptions.ResolutionOptions_4K;
                break;
        }

        SharedPreferencesUtils sharedPreferencesUtils = new SharedPreferencesUtils(getContext(), "config");
        sharedPreferencesUtils.putValues(
                new SharedPreferencesUtils.ContentValue("video_width", videoWidth));
    }

    /**
     * Height half of the same pair: "2K" gives 1440, so the stored pair is 2560x1440, and an
     * unmatched label keeps 720 to go with the 1280 width default.
     */
    public void setVideoHight(String value) {
        int videoHight = 720;
        switch (value) {
            case "1920x1080":
                videoHight = 1080;
                break;
            case "2K":
                videoHight = 1440;
                break;
            case "4K":
                videoHight = 2160;
                break;
        }

        SharedPreferencesUtils sharedPreferencesUtils = new SharedPreferencesUtils(getContext(), "config");
        sharedPreferencesUtils.putValues(
                new SharedPreferencesUtils.ContentValue("video_hight", videoHight));
    }


    /**
     * "20M" becomes 20, so the entity gets 20 * 1000 = 20000. The preference gets "20" + "000"
     * parsed, the same 20000. A value that is not a number changes neither.
     */
    public void setBitRate(String value) {
        // replaceAll takes a regular expression, but "M" has no special meaning in one, so each
        // capital M is removed literally.
        String replace = value.replaceAll("M", "");
        replace = replace.trim();
        try {
            settingEntity.bitrate = Integer.parseInt(replace) * 1000;
            StarVictoryLog.info("bitrate--:" + Integer.parseInt(replace));
            SharedPreferencesUtils sharedPreferencesUtils = new SharedPreferencesUtils(getContext(), "config");
            sharedPreferencesUtils.putValues(
                    new SharedPreferencesUtils.ContentValue("seekbar_bitrate", Integer.parseInt(replace + "000")));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
