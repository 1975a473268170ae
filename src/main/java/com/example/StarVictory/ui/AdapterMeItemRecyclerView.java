/*
 * Shows one button per drawable in iconID and, on click, switches on that drawable id to call the
 * matching MeFragment.instance action: the invite-code, memory-clearing or about-us fragment. The
 * id array serves as both the list content and the action key, so a button's position and
 * behaviour both follow from its entry.
 */
package com.example.StarVictory.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.example.StarVictory.R;
import com.example.StarVictory.fragment.MeFragment;

public class AdapterMeItemRecyclerView extends RecyclerView.Adapter<AdapterMeItemRecyclerView.ViewHolder> {

    Context mContext;
    /**
     * Array order sets button order, and getItemCount returns its length, so three buttons are
     * shown.
     */
    public static final int[] iconID = {R.drawable.btn_invite_code_selector,
            R.drawable.btn_clear_memory_selector,
            R.drawable.btn_aboutus_selector
    };

    public AdapterMeItemRecyclerView(Context context) {
        mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.self_item,parent,false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.btn_self_item.setBackground(mContext.getResources().getDrawable(iconID[position]));
        holder.btn_self_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The btn_top_up_selector case is reached only if that drawable is in iconID; an
                // id with no case does nothing.
                switch (iconID[position]){
                    case R.drawable.btn_top_up_selector:
                        MeFragment.instance.getProductList();
                        break;
                    case R.drawable.btn_clear_memory_selector:
                        MeFragment.instance.addMemoryClearChildFragment();
                        break;
                    case R.drawable.btn_invite_code_selector:
                        MeFragment.instance.addInviteCodeFragment();
                        break;
                    case R.drawable.btn_aboutus_selector:
                        MeFragment.instance.addAboutUsChildFragment();
                        break;
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return iconID.length;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        Button btn_self_item;
        public ViewHolder(View itemView) {
            super(itemView);
            this.btn_self_item = itemView.findViewById(R.id.btn_self_item);
        }
    }
}
