/*
 * A ten-item RecyclerView adapter used as a numeric keypad: each position shows its own digit, and
 * a click appends that digit to a static field on PhoneLoginFragment.
 * NumberKeyboardActivity.NUM_TYPE picks the target: 1 appends to the phone number, capped at 11
 * digits, and 2 appends to the verification code, capped at 6; any other value ignores the click.
 * Each key also swaps its background and text colour on focus and on touch, so it looks
 * highlighted while focused or pressed.
 */
package com.example.StarVictory.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.MotionEventCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.example.StarVictory.R;
import com.example.StarVictory.StarVictoryApp;
import com.example.StarVictory.activity.NumberKeyboardActivity;
import com.example.StarVictory.fragment.PhoneLoginFragment;

public class AdapterKeybordRecyclerView extends RecyclerView.Adapter<AdapterKeybordRecyclerView.ViewHolder> {

    Context mContext;

    public AdapterKeybordRecyclerView(Context context) {
        mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_num_key, parent,false),viewType);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // The position is the digit, so positions 0 to 9 map directly to keys 0 to 9.
        holder.tvItemNum.setText(position + "");
        holder.tvItemNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View source) {
                if(NumberKeyboardActivity.NUM_TYPE == 1){
                    // A full number ignores further presses; e.g. with 11 digits already entered,
                    // pressing 5 changes nothing.
                    if(PhoneLoginFragment.phoneNum.length()>=11) {
                        return;
                    }
                    // The digit is appended as text, e.g. "138" plus position 5 gives "1385".
                    PhoneLoginFragment.setPhoneNum(PhoneLoginFragment.phoneNum + "" + position);
                }
                if(NumberKeyboardActivity.NUM_TYPE == 2){
                    if(PhoneLoginFragment.vercodeNum.length()>= 6) {
                        return;
                    }
                    PhoneLoginFragment.setVercodeNum(PhoneLoginFragment.vercodeNum + "" + position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Fixed at ten keys, one per decimal digit.
        return 10;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView tvItemNum;

        public ViewHolder(View itemView,int viewType) {
            super(itemView);
            tvItemNum = itemView.findViewById(R.id.tv_item_num);
            tvItemNum.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if(hasFocus){
                        v.setBackground(StarVictoryApp.getInstance().getResources().getDrawable(R.drawable.bg_item_selected));
                        TextView tvContent = (TextView) v;
                        tvContent.setTextColor(StarVictoryApp.getInstance().getResources().getColor(R.color.black));
                    }
                    else {
                        // Resource id 0 removes the background.
                        v.setBackgroundResource(0);
                        TextView tvContent = (TextView) v;
                        tvContent.setTextColor(StarVictoryApp.getInstance().getResources().getColor(R.color.text_grey));
                    }
                }
            });
            tvItemNum.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    int action = MotionEventCompat.getActionMasked(event);
                    if(action == MotionEvent.ACTION_UP){
                        v.setBackgroundResource(0);
                        TextView tvContent = (TextView) v;
                        tvContent.setTextColor(StarVictoryApp.getInstance().getResources().getColor(R.color.text_grey));
                    }
                    if(action == MotionEvent.ACTION_DOWN){
                        v.setBackground(StarVictoryApp.getInstance().getResources().getDrawable(R.drawable.bg_item_selected));
                        TextView tvContent = (TextView) v;
                        tvContent.setTextColor(StarVictoryApp.getInstance().getResources().getColor(R.color.black));
                    }
                    // Returning false leaves the event unconsumed, so the click listener still
                    // fires on release.
                    return false;
                }
            });
        }
    }
}
