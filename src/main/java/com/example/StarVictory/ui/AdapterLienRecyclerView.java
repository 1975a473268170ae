/*
 * Binds RegionData.lineDataList into rows that show each line's nickname, saved ping delay and
 * queue count, with an icon marking the line whose region name matches the saved choice. For each
 * bound row it builds an IModifyLineUI that posts text and selection-icon changes for that row's
 * holder through the Handler and adds it to LineFragment.listeners. Clicking a row calls
 * LineFragment.onItemClicked with its position, and onSelectionDone also records the chosen region
 * in RegionData.
 */
package com.example.StarVictory.ui;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.MotionEventCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.example.StarVictory.R;
import com.example.StarVictory.StarVictoryApp;
import com.example.StarVictory.StarVictoryLog;
import com.example.StarVictory.fragment.LineFragment;
import com.example.StarVictory.modules.RegionData;
import com.example.StarVictory.utils.sharedPreferences.ClientSharedPreference;

public class AdapterLienRecyclerView extends RecyclerView.Adapter<AdapterLienRecyclerView.ViewHolder> {

    private Context mContext;
    /**
     * Bound to the Looper of the thread that creates the adapter; the listener methods post
     * through it, so view changes run on that thread whichever thread calls them.
     */
    private Handler handler = new Handler();

    /**
     * Holds only the listener of the most recently bound row; each one is also kept in
     * LineFragment.listeners.
     */
    private IModifyLineUI listener;
    /**
     * Per-row callbacks collected in LineFragment.listeners, each one tied to a single holder.
     */
    public interface IModifyLineUI{
        void updateTextView(String text);

        void cleanSelection();

        void onSelectionDone(int position);
    }

    public AdapterLienRecyclerView(Context context) {
        mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.line_choose_selection, parent,false),mContext);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The ping comes from shared preferences keyed by nickname, not from the RegionData entry;
        // a saved 42 shows as "(42 ms)", while 0 or below shows "(-- ms)".
        int ping = ClientSharedPreference.getPingDelay(RegionData.lineDataList.get(position).getNickName());
        String regionNickName = RegionData.lineDataList.get(position).getNickName();
        // The queue count from getSuspend is added after the delay, e.g. a nickname, "(42 ms)" and
        // then 3 inside the 排队…人 text.
        String itemText = regionNickName + "(" + (ping>0? ping:"--") + " ms)" + " 排队" + RegionData.lineDataList.get(position).getSuspend() + "人";
        holder.setTvText(itemText);
        String lineChoose = ClientSharedPreference.getLineChoose();
        StarVictoryLog.info("线路选择：" + lineChoose);
        // With no saved choice, the line whose region name is "电信特惠" is marked as selected.
        if(lineChoose.equals(""))
            lineChoose = "电信特惠";
        StarVictoryLog.info("线路nickname" + regionNickName);
        // Matching uses the region name, while the row label shows the nickname.
        if(RegionData.lineDataList.get(position).getRegionName().equals(lineChoose)){
            StarVictoryLog.info("线路选择  " + lineChoose);
            holder.setTvSelectionIconVisiable(true);
        } else {
            holder.setTvSelectionIconVisiable(false);
        }
        StarVictoryLog.info("listener index" + position);
        // The holder is captured, so each listener updates only the row it was built for; every
        // bind makes a new listener, so LineFragment.listeners gains an entry on each bind.
        listener = new IModifyLineUI() {
            @Override
            public void updateTextView(String text) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        holder.setTvText(text);
                    }
                });
            }

            @Override
            public void cleanSelection() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        holder.setTvSelectionIconVisiable(false);
                    }
                });
            }

            @Override
            public void onSelectionDone(final int position) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        StarVictoryLog.info("icon 点击position " + position);
                        holder.setTvSelectionIconVisiable(true);
                        RegionData.setRegionSelection(RegionData.lineDataList
                                .get(position).getRegionName());
                    }
                });
            }
        };
        // Replaces any click callback from an earlier bind, so clicks report the position
        // currently bound.
        holder.initInterface(new ZalneBexButton.IZalneBexButton() {
            @Override
            public void onButtonClick() {
                LineFragment.onItemClicked(position);
            }
        });
        LineFragment.listeners.add(listener);
    }

    @Override
    public int getItemCount() {
        if(RegionData.lineDataList == null)
            return 0;
        else
            return RegionData.lineDataList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvText;
        private TextView tvSelectionIcon;
        private ViewHolder instance;
        private Context context;


        /**
         * GONE rather than INVISIBLE, so the hidden icon takes no space.
         */
        public void setTvSelectionIconVisiable(boolean visiable){
            if(visiable) tvSelectionIcon.setVisibility(View.VISIBLE);
            else tvSelectionIcon.setVisibility(View.GONE);
        }

        public void setTvSelectionIcon(int id){
            tvSelectionIcon.setText(StarVictoryApp.getInstance().getResources().getString(id));
        }

        public String getTvTextString(){
            return tvText.getText().toString().trim();
        }

        public void setTvText(String itemText) {
            tvText.setText(itemText);
        }

        private ZalneBexButton.IZalneBexButton callback;

        /**
         * Until this is called, clicks on the row do nothing because callback is null.
         */
        public void initInterface(ZalneBexButton.IZalneBexButton interf){
            callback = interf;
        }

        public ViewHolder(View itemView,Context context) {
            super(itemView);
            this.context = context;
            instance = this;
            tvSelectionIcon = itemView.findViewById(R.id.tv_line_chose);
            tvSelectionIcon.setTypeface(StarVictoryApp.typefaceIcon);
            tvText = itemView.findViewById(R.id.tv_line);
            setTvSelectionIcon(R.string.line_select_icon);
            // Hidden by default; onBindViewHolder shows it for the selected line.
            setTvSelectionIconVisiable(false);
            itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if(hasFocus){
                        tvText.setTextColor(context.getResources().getColor(R.color.black));
                        tvSelectionIcon.setTextColor(context.getResources().getColor(R.color.black));
                        tvText.setSelected(true);
                    }else {
                        tvText.setTextColor(context.getResources().getColor(R.color.white));
                        tvSelectionIcon.setTextColor(context.getResources().getColor(R.color.white));
                        tvText.setSelected(false);
                    }
                }
            });
            itemView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    int action = MotionEventCompat.getActionMasked(event);
                    if(action == MotionEvent.ACTION_DOWN){
                        tvText.setTextColor(context.getResources().getColor(R.color.black));
                        tvText.setSelected(true);
                        tvSelectionIcon.setTextColor(context.getResources().getColor(R.color.black));
                    }
                    if(action == MotionEvent.ACTION_UP){
                        tvText.setSelected(false);
                        tvText.setTextColor(context.getResources().getColor(R.color.white));
                        tvSelectionIcon.setTextColor(context.getResources().getColor(R.color.white));
                    }
                    // Returning false lets the click listener still receive the tap.
                    return false;
                }
            });
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(callback != null){
                        callback.onButtonClick();
                    }
                }
            });
        }

    }
}
