/*
 * Shows the streaming settings as a one-column RecyclerView whose rows come from
 * AdapterSettingRecyclerView, and writes each row's displayed value into the "config"
 * SharedPreferences file. Nothing is saved while the user edits. commitSetting runs in onStop, so
 * values are stored whenever the activity leaves view, and the reset dialog rewrites the row
 * labels and commits at once. Rows are identified only by position: row 0 is resolution, 1 frame
 * rate, 2 bit rate, 3 stretch and 4 video format. The adapter's row order and label text must
 * therefore match the strings the setters parse.
 */
package com.example.StarVictory.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.StarVictory.R;
import com.example.StarVictory.StarVictoryApp;
import com.example.StarVictory.ui.AdapterSettingRecyclerView;
import com.example.StarVictory.utils.sharedPreferences.SharedPreferencesUtils;

/**
 * 设置页面
 */
public class SettingActivity extends AppCompatActivity  {
    private RecyclerView mSettingRecyclerView;
    private AdapterSettingRecyclerView adapterSettingRecyclerView;
    TextView btnCancel;
    private AlertDialog.Builder builder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        mSettingRecyclerView = findViewById(R.id.items_setting);
        // A span count of 1 makes the grid a single-column list.
        mSettingRecyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        initDates();
        initView();
        setUpEvents();
    }

    private void setUpEvents() {
        // The cancel button gets the shared icon typeface from StarVictoryApp and acts like the
        // system back key, which leads to onStop and so commits the settings.
        btnCancel = findViewById(R.id.btnCancel);
        btnCancel.setTypeface(StarVictoryApp.typefaceIcon);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void initDates() {

    }

    private void initView() {
        adapterSettingRecyclerView = new AdapterSettingRecyclerView(this);
        mSettingRecyclerView.setAdapter(adapterSettingRecyclerView);
    }

    /**
     * 返回前对所有的设置值进行提交
     */
    @Override
    protected void onStop() {
        // Committing here saves the displayed values on every way of leaving the screen, whether
        // back, either cancel handler or switching to another app.
        commitSetting();
        super.onStop();
    }

    /**
     * 提交设置的值
     */
    private void commitSetting() {
        // Only rows attached to the RecyclerView are read, and the child index is taken as the
        // setting's position, so this relies on all five rows being laid out in order from the
        // first.
        for (int i = 0; i < mSettingRecyclerView.getChildCount(); i++) {
            // Each row is expected to be a RelativeLayout holding a tv_setting_value TextView; its
            // trimmed text is passed to the matching setter.
            String content = ((TextView)((RelativeLayout) (mSettingRecyclerView.getChildAt(i))).findViewById(R.id.tv_setting_value)).getText().toString().trim();
            switch(i){
                case 0:
                    //分辨率
                    setVideoHight(content);
                    setVideoWidth(content);
                    break;
                case 1:
                    //帧率
                    setVideoFramePerSecond(content);
                    break;
                case 2:
                    //比特率
                    setBitRate(content);
                    break;
                case 3:
                    setStretchVideoPrefString(content);
                    //拉伸画面
                    break;
                case 4:
                    setVideoFormatPrefString(content);
                    //是否启用H265
                    break;
            }
        }
    }

    public void onCancelSettingClick(View view) {
        super.onBackPressed();
    }

    public void onInitSettingClick(View view) {
         // The builder is kept in a field but rebuilt on every click; only the positive button
         // acts, and the negative one just closes the dialog.
         builder = new AlertDialog.Builder(SettingActivity.this).setTitle("恢复默认")
                .setMessage("将恢复默认设置")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        initStting();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

        builder.create().show();
    }

    /**
     * 设置初始设置
     */
    private void initStting() {
        // Default labels go into the same row positions that commitSetting reads, so they must be
        // exactly the strings the setters match.
        for (int i = 0; i < mSettingRecyclerView.getChildCount(); i++) {
            TextView textView = ((TextView)((RelativeLayout) (mSettingRecyclerView.getChildAt(i))).findViewById(R.id.tv_setting_value));
            switch (i){
                case 0:
                    textView.setText("1920x1080");
                    break;
                case 1:
                    textView.setText("60FPS");
                    break;
                case 2:
                    textView.setText("30M");
                    break;
                case 3:
                    textView.setText("正常");
                    break;
                case 4:
                    textView.setText("自动");
                    break;
            }
        }
        // Committing here stores the defaults without waiting for onStop: width 1920, height 1080,
        // 60 fps, bit rate 30000, stretch "2" and format "auto".
        commitSetting();
    }

    public void setVideoWidth(String videoResolution) {
        // Any label other than the three listed, including an empty one, falls back to 1280; "4K"
        // gives 3840.
        int width = 1280;
        switch(videoResolution){
            case "1920x1080":
                width = 1920;
                break;
            case "2K":
                width = 2560;
                break;
            case "4K":
                width = 3840;
                break;
        }
        // A new SharedPreferencesUtils for the "config" file is made on each call, and each setter
        // here writes its single key this way.
        SharedPreferencesUtils settingSharedPreferences = new SharedPreferencesUtils(this, "config");
        settingSharedPreferences.putValues(new SharedPreferencesUtils.ContentValue("video_width", width));
    }

    public void setVideoHight(String videoResolution) {
        // Mirrors setVideoWidth with a 720 fallback, so an unknown label stores 1280x720 across
        // "video_width" and "video_hight".
        int hight = 720;
        switch(videoResolution){
            case "1920x1080":
                hight = 1080;
                break;
            case "2K":
                hight = 1440;
                break;
            case "4K":
                hight = 2160;
                break;
        }
        SharedPreferencesUtils settingSharedPreferences = new SharedPreferencesUtils(this, "config");
        settingSharedPreferences.putValues(new SharedPreferencesUtils.ContentValue("video_hight", hight));
    }

    public void setBitRate(String content) {
        // Every "M" is removed and three zeros are appended before parsing, so "30M" becomes
        // "30000" and is stored as 30000. An empty label becomes "000" and stores 0, while other
        // non-digit text makes parseInt throw.
        content = content.replaceAll("M","").trim();
        SharedPreferencesUtils settingSharedPreferences = new SharedPreferencesUtils(this, "config");
        settingSharedPreferences.putValues(new SharedPreferencesUtils.ContentValue("seekbar_bitrate", Integer.parseInt(content+"000")));
    }

    public void setVideoFramePerSecond(String fps) {
        // "60FPS" becomes 60; any other non-digit text left over makes parseInt throw a
        // NumberFormatException.
        fps = fps.replaceAll("FPS","").trim();
        SharedPreferencesUtils settingSharedPreferences = new SharedPreferencesUtils(this, "config");
        settingSharedPreferences.putValues(new SharedPreferencesUtils.ContentValue("video_frame_per_second", Integer.parseInt(fps)));
    }

    public void  setHostAudioPrefString(String content) {
        // Stores the string "1" when the label is "是" and "2" for any other text, the same
        // encoding setOnScreenController uses.
        String value = (content.trim().equals("是")) ? "1" : "2";
        SharedPreferencesUtils settingSharedPreferences = new SharedPreferencesUtils(this, "config");
        settingSharedPreferences.putValues(new SharedPreferencesUtils.ContentValue("checkbox_host_audio",value));
    }

    public void setOnScreenController(String content) {
        String value = (content.trim().equals("是")) ? "1" : "2";
        SharedPreferencesUtils settingSharedPreferences = new SharedPreferencesUtils(this, "config");
        settingSharedPreferences.putValues(new SharedPreferencesUtils.ContentValue("checkbox_show_onscreen_controls",value));
    }

    /**
     * 自定义设置视频格式
     *
     * @param selectedEntry String
     */
    private void setVideoFormatPrefString(String selectedEntry) {
        String format = "auto";
        // Labels other than the two H265 choices, such as the reset default "自动", store "auto".
        if (selectedEntry.trim().equals("禁用H265")) {
            format = "neverh265";
        } else if (selectedEntry.trim().equals("强制H265")) {
            format = "forceh265";
        } else {
            format = "auto";
        }
        SharedPreferencesUtils settingSharedPreferences = new SharedPreferencesUtils(this, "config");
        settingSharedPreferences.putValues(new SharedPreferencesUtils.ContentValue("video_format",format));
    }

    /**
     * 拉伸画面选择框设置函数入口
     */
    private void setStretchVideoPrefString(String content) {
        // Only the exact label "拉伸" stores "1"; the reset default "正常" and any other text store
        // "2".
        String value = (content.trim().equals("拉伸")) ? "1" : "2";
        SharedPreferencesUtils settingSharedPreferences = new SharedPreferencesUtils(this, "config");
        settingSharedPreferences.putValues(new SharedPreferencesUtils.ContentValue("checkbox_stretch_video",value));
    }
}
