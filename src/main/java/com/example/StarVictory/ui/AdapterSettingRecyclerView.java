/*
 * Presents five video settings as rows, each with a name, the current value and left/right arrows
 * that cycle through that row's option labels. The constructor reads stored values from the
 * "config" preferences through SharedPreferencesUtils, substituting a default where the stored
 * value is zero or absent. onBindViewHolder then turns each stored value into an index into the
 * row's label array. The arrows do not use the stored values; they look up the displayed text with
 * getSettingValueIndex. That call also fills the shared StringArray and ArrayLenght fields, which
 * the click handler reads immediately afterward. Arrow clicks only change the displayed text.
 */
package com.example.StarVictory.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.StarVictory.R;
import com.example.StarVictory.utils.sharedPreferences.SharedPreferencesUtils;

public class AdapterSettingRecyclerView extends RecyclerView.Adapter<AdapterSettingRecyclerView.ViewHolder> {
    private Context mContext;
    private int ItemCount=8;
    private boolean ControllerOnScreen=false,HostAudio=false,StretchVideo;
    private String VideoFormatPrefString="",bitRateValue="";
    private int ArrayLenght=0,videoWidth,videoFrame;
    class ViewHolder extends RecyclerView.ViewHolder{
        TextView tvSettingValue,tvSettingName;
        ImageButton ibTurnLeft,ibTurnRight;
        View viewUnderline;
        public ViewHolder(View itemView) {
            super(itemView);
            tvSettingValue=itemView.findViewById(R.id.tv_setting_value);
            tvSettingName=itemView.findViewById(R.id.tv_setting_name);
            ibTurnLeft=itemView.findViewById(R.id.ib_turn_left);
            ibTurnRight=itemView.findViewById(R.id.ib_turn_right);
            viewUnderline=itemView.findViewById(R.id.view_underline);
        }
    }
    public AdapterSettingRecyclerView(Context context){
        mContext=context;
        // This replaces the initial 8, so the list shows exactly the five names in
        // videoSettingName.
        ItemCount=videoSettingName.length;
        videoWidth=getVideoWidth();
        videoFrame=getVideoFramePerSecond();
        ControllerOnScreen=getOnScreenController();
        HostAudio=getHostAudioPrefString();
        VideoFormatPrefString=getVideoFormatPrefString();
        StretchVideo=getStretchVideoPrefString();
        bitRateValue=getBitRatePrefString();
    }
    /**
     * Scratch state for whichever row's arrow was clicked last. It is overwritten on every
     * getSettingValueIndex call.
     */
    String[] StringArray=null;
    /**
     * The order of videoSettingName fixes row positions 0 to 4. The order of each option array is
     * what both the fallthrough index in onBindViewHolder and the arrow cycling rely on.
     */
    private String[] videoSettingName={"分辨率","帧数","视频码率","显示模式","视频解码"},
            resolutionRate={"1280x720","1920x1080","2K","4K"},
            framesPerSecond={"30FPS","60FPS","90FPS","120FPS"},
            bitRate={"5M","10M","15M","20M","25M","30M","40M","50M"},
            virtualControllerOnScreen={"否","是"},
            voiceOnVM={"否","是"},
            videoFormatPrefString={"自动","禁用H265","强制H265"},
            stretchVideo={"正常","拉伸"};
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_grid_setting, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull AdapterSettingRecyclerView.ViewHolder holder, int position) {
        holder.tvSettingName.setText(videoSettingName[position]);
        // 利用case穿透累加，得到当前设置值在数组中的下标
        int index=0;
        switch (position){
            case 0:
                // For example, a width of 2560 enters at case 2560 and increments twice, giving
                // index 2, "2K". Any unlisted width, such as 1280, leaves index 0, "1280x720".
                switch (videoWidth){
                    case 3840:
                        index++;
                    case 2560:
                        index++;
                    case 1920:
                        index++;
                }
                holder.tvSettingValue.setText(resolutionRate[index]);
                break;
            case 1:
                // A value of 90 gives index 2, "90FPS". An unlisted rate shows "30FPS".
                switch (videoFrame){
                    case 120:
                        index++;
                    case 90:
                        index++;
                    case 60:
                        index++;
                }
                holder.tvSettingValue.setText(framesPerSecond[index]);
                break;
            case 2:
                // "25M" enters there and falls through four increments, giving index 4, which is
                // "25M" in bitRate. A string matching no case, such as "12M", shows "5M".
                switch (bitRateValue){
                    case "50M":
                        index++;
                    case "40M":
                        index++;
                    case "30M":
                        index++;
                    case "25M":
                        index++;
                    case "20M":
                        index++;
                    case "15M":
                        index++;
                    case "10M":
                        index++;
                }
                holder.tvSettingValue.setText(bitRate[index]);
                break;
            case 3:
                // Compares the boolean through its string form, so only true selects index 1, the
                // stretch label.
                if((StretchVideo+"").equals(true+""))
                    index++;
                holder.tvSettingValue.setText(stretchVideo[index]);
                break;
            case 4:
                // "auto" breaks out at 0. "forceh265" falls through two increments to 2,
                // "neverh265" takes one increment to 1, and any other string stays at 0.
                switch (VideoFormatPrefString){
                    case "auto":
                        break;
                    case "forceh265":
                        index++;
                    case "neverh265":
                        index++;
                }
                holder.tvSettingValue.setText(videoFormatPrefString[index]);
                // The last row hides its underline.
                holder.viewUnderline.setVisibility(View.GONE);
                break;
            default:
                break;
        }

        // position is captured from this bind, and a new listener replaces the old one on every
        // bind. Stepping left from index 0 wraps to the end, so "5M" becomes bitRate[7], "50M".
        // ArrayLenght is read only after getSettingValueIndex has set it.
        holder.ibTurnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index=getSettingValueIndex(position,holder);
                if(index-1<0)
                    index=ArrayLenght-1;
                else
                    index--;
                holder.tvSettingValue.setText(StringArray[index]);
            }
        });
        holder.ibTurnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stepping right past the end wraps, so "50M" at index 7 becomes 8, which equals
                // the length, giving 0, "5M".
                int index=getSettingValueIndex(position,holder)+1;
                if(index==ArrayLenght)
                    index=0;
                holder.tvSettingValue.setText(StringArray[index]);
            }
        });
    }
    /**
     * Returns the index of the trimmed displayed text within the row's array, or 0 if the text is
     * not found, so the arrows then step from the first option.
     */
    private int getSettingValueIndex(int position,ViewHolder holder){
        int index=0;
        String value=holder.tvSettingValue.getText().toString().trim();
        if (position==0){
            StringArray=resolutionRate;
        }else if(position==1){
            StringArray=framesPerSecond;
        }else if(position==2){
            StringArray=bitRate;
        }else if(position==3){
            StringArray=stretchVideo;
        }else if(position==4){
            StringArray=videoFormatPrefString;
        }
        ArrayLenght=StringArray.length;
        int i=0;
        for (String s: StringArray) {
            if(value.equals(s)){
                index=i;
                break;
            }
            i++;
        }
        return index;
    }
    @Override
    public int getItemCount() {
        return ItemCount;
    }
    /**
     * A stored 0 is treated as unset and replaced by 1920.
     */
    private int getVideoWidth() {
        int value = new SharedPreferencesUtils(mContext, "config")
                .getInt("video_width");
        return (value == 0) ? 1920 : value;
    }
    private int getVideoFramePerSecond() {
        int value = new SharedPreferencesUtils(mContext, "config")
                .getInt("video_frame_per_second");
        return (value == 0) ? 60 : value;
    }
    /**
     * Both a null value and any string other than "1" give false.
     */
    private Boolean getOnScreenController() {
        String onScreenController = new SharedPreferencesUtils(mContext,
                "config").getString("checkbox_show_onscreen_controls");
        if (onScreenController == null)
            return false;
        return onScreenController.equals("1") ? true : false;
    }

    /**
     * Integer division turns the stored value into whole megabits. An unset 0 becomes 30000,
     * giving "30M"; 25000 gives "25M"; 12500 gives "12M", which onBindViewHolder shows as "5M".
     */
    private String getBitRatePrefString() {
        int bitRate = new SharedPreferencesUtils(mContext, "config")
                .getInt("seekbar_bitrate");
        bitRate = bitRate == 0 ? 30000 : bitRate;
        return (bitRate / 1000) + "M";
    }

    private Boolean getHostAudioPrefString() {
        String value = new SharedPreferencesUtils(mContext,
                "config").getString("checkbox_host_audio");
        if (value == null)
            return false;
        return value.equals("1") ? true : false;
    }

    /**
     * The stored string is returned when present, otherwise "auto", which maps to the first
     * decoder option.
     */
    private String getVideoFormatPrefString() {
        SharedPreferencesUtils sharedPreferencesUtils = new SharedPreferencesUtils(mContext,
                "config");
        String value = sharedPreferencesUtils.getString("video_format");
        if (value != null){
            return sharedPreferencesUtils.getString("video_format");
        }

        return "auto";
    }

    private Boolean getStretchVideoPrefString() {
        String value = new SharedPreferencesUtils(mContext,
                "config").getString("checkbox_stretch_video");
        if (value == null)
            return false;
        return value.equals("1") ? true : false;
    }

    private int getVideoHight() {
        int value = new SharedPreferencesUtils(mContext, "config")
                .getInt("video_hight");
        // A stored 0 yields 720.
        return (value == 0) ? 720 : value;
    }
}
