/*
 * Shows the list of lines in a one-column RecyclerView and measures each line's ping on a
 * background thread, storing delays in RegionData.lineDataList. A static list of UI listeners,
 * indexed by the same positions as lineDataList, is how text and selection reach the rows. A
 * ping-data observer rewrites a row's text with nickname, delay and queue count. Item clicks clear
 * every row's selection and then select one. The listener list is cleared when the view is
 * destroyed.
 */
package com.example.StarVictory.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.StarVictory.R;
import com.example.StarVictory.StarVictoryLog;
import com.example.StarVictory.modules.RegionData;
import com.example.StarVictory.ui.AdapterLienRecyclerView;
import com.example.StarVictory.utils.NetPingUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 线路Fragment
 */

public class LineFragment extends Fragment implements View.OnClickListener{

    private RecyclerView rvLines;
    private AdapterLienRecyclerView adapter;
    /**
     * Static and shared by all instances, and position i must correspond to lineDataList entry i.
     */
    public static List<AdapterLienRecyclerView.IModifyLineUI> listeners= new ArrayList<>();
    private Handler handler = new Handler();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_line,container,false);
        StarVictoryLog.info("Line Fragment 启动");
        initView(view);
        setUpEvents();
        initDates();
        return view;
    }

    private void initView(View view) {
        rvLines = view.findViewById(R.id.rv_lines);
        rvLines.setLayoutManager(new GridLayoutManager(getContext(),1));
        adapter = new AdapterLienRecyclerView(getContext());
        rvLines.setAdapter(adapter);
        RegionData.addPingDataObserver(new RegionData.IOnPingDataChangedListener() {
            @Override
            public void onPingDataChanged(int position) {
                // 对应位置的监听可能尚未注册

                    if (listeners.size() <= position){
                        return;
                    }

                    // A registered slot may still hold null, in which case the update is only
                    // logged.
                    if (listeners.get(position) == null){
                        StarVictoryLog.info("listener null index " + position);
                        return;
                    }

                    StarVictoryLog.info("修改delay" + RegionData.lineDataList.get(position).getRegionDelay() );
                    // For nickname "A", delay 35 and queue 2, the row text becomes "A (35 ms)
                    // 排队2人".
                    listeners.get(position).updateTextView(  RegionData.lineDataList.get(position).getNickName()+" ("+ RegionData.lineDataList.get(position).getRegionDelay()+" ms)" +" 排队"+ RegionData.lineDataList.get(position).getSuspend()+"人");


            }
        });
    }

    private void initDates() {
         pingTest();
    }

    /**
     * 返回指定格式化数字
     * @param number
     * @return
     */
    public String formatDouble(double number)
    {
        // Keeps one decimal place with at least one integer digit, so 7 becomes "7.0" and 12.345
        // becomes "12.3".
        return new DecimalFormat("##0.0").format(number);
    }
    /**
     * 进行ping检测
     */
    private void pingTest() {
        // Checked on the calling thread, so no thread is started for an empty list.
        if (RegionData.lineDataList.isEmpty()){
            StarVictoryLog.info("线路数据列表为空");
            return;
        }
        new Thread(new Runnable(){
            @Override
            public void run() {
                try{

                    if (RegionData.lineDataList ==null){
                        return;
                    }
                    // Hosts are pinged one after another. A null entry ends the whole run, leaving
                    // later lines unmeasured.
                    for(RegionData data: RegionData.lineDataList){
                        if (data == null){
                            StarVictoryLog.info("测速数据为空");
                            return;
                        }
                        // A negative result leaves the line's previous delay unchanged.
                        int ping = NetPingUtil.getInstance().netPing(data.getPingHost());
                        //执行 但不代表获得了有效数据
                        if (ping >= 0){
                            //测速成功
                            data.setRegionDelay(ping);
                        }
                    }

                }catch(Exception e){
                    // Any exception stops the remaining measurements, with only this log line as a
                    // trace.
                    StarVictoryLog.info("测速异常");
                }
            }
        }).start();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 通知所有监听，进行线路选中
     * @param position
     */
    public static void onItemClicked(int position) {
        StarVictoryLog.info("点击position " + position);
        for(AdapterLienRecyclerView.IModifyLineUI listener: listeners){
            listener.cleanSelection();
        }
        // The position must be below listeners.size(), or get throws. Clearing all rows first
        // leaves only this one selected.
        listeners.get(position).onSelectionDone(position);
    }

    @Override
    public void onDestroyView() {
        // Clearing prevents later ping updates or clicks from reaching rows of a destroyed view.
        listeners.clear();
        StarVictoryLog.info("message destory");
        super.onDestroyView();

    }

    @Override
    public void onClick(View v) {

    }

    private void setUpEvents(){

    }
}
