/*
 * Shows a product grid in which each cell displays a bitmap from MeFragment.bitmaps, and the
 * selected cell shows an outlined copy of its bitmap instead. The selection index, the holder
 * array and the context are static, so they are shared by every instance of this adapter, and
 * clearStatDate resets them. onBindViewHolder records each holder at its position. A click can
 * then find the previously selected holder, restore its plain bitmap and outline the clicked one,
 * without rebinding. Positions index MeFragment.bitmaps directly, so that array must cover every
 * position counted by getItemCount.
 */
package com.example.StarVictory.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.StarVictory.R;
import com.example.StarVictory.fragment.MeFragment;
import com.example.StarVictory.modules.ProductsList;

public class AdapterProductsItemRecyclerView extends RecyclerView.Adapter<AdapterProductsItemRecyclerView.ViewHolder> {
    public static ViewHolder[] viewHolders;
    private static int selectIndex=0;
    public static Context mContext;
    public AdapterProductsItemRecyclerView(Context context){
        mContext=context;
        // The array is sized once, from the item count at construction time.
        viewHolders=new ViewHolder[getItemCount()];
    }
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public  ImageView ivProduct;
        public TextView tvProductText;
        public ImageView ivTopUpQRCode;
        public ViewHolder(View itemView) {
            super(itemView);
            ivProduct=itemView.findViewById(R.id.iv_product);
            tvProductText=itemView.findViewById(R.id.tv_product_text);
            ivTopUpQRCode=itemView.findViewById(R.id.iv_tou_up_qr_code);
            ivProduct.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click on the cell that is already selected does nothing. Otherwise the old
                    // cell gets its unmarked bitmap back before selectIndex moves to the clicked
                    // position.
                    if(selectIndex!=getPosition()){
                        viewHolders[selectIndex].ivProduct.setImageBitmap(MeFragment.bitmaps[selectIndex]);
                        selectIndex=getPosition();
                        ivProduct.setImageBitmap(addWatermark(MeFragment.bitmaps[getPosition()]));
                    }
                }
            });
        }

    }
    public void clearStatDate(){
        selectIndex=0;
        viewHolders=null;
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.product_item, parent, false));
    }

    @Override
    public void onBindViewHolder(AdapterProductsItemRecyclerView.ViewHolder holder, int position) {
        viewHolders[position]=holder;
        holder.ivProduct.setImageBitmap(MeFragment.bitmaps[position]);
        if(position==selectIndex)
            holder.ivProduct.setImageBitmap(addWatermark(MeFragment.bitmaps[position]));
    }
    /**
     * Returns src unchanged when it is null or has a zero side. Otherwise it returns a new
     * ARGB_8888 bitmap of the same size, with src drawn at the origin and a 6-pixel green stroked
     * rectangle along its edge, or null if drawing throws. It reads colors through the static
     * mContext, so an adapter must have been constructed first.
     */
    public static Bitmap addWatermark(Bitmap src) {
        if (src == null) {
            return src;
        }
        int w = src.getWidth();
        int h = src.getHeight();
        if(w==0||h==0){
            return src;
        }
        Bitmap result = Bitmap.createBitmap(w , h, Bitmap.Config.ARGB_8888);//创建一个新的和SRC长度宽度一样的位图
        try {
            Canvas cv = new Canvas(result);
            Rect mSrcRect = cv.getClipBounds();
            // Rect right and bottom are exclusive. A 100x100 canvas gives bounds 0,0,100,100,
            // which shrink to 0,0,99,99 so the stroke is centred on the last pixel row and column.
            mSrcRect.bottom--;
            mSrcRect.right--;
            Paint mPaint=new Paint();
            mPaint.setColor(mContext.getResources().getColor(R.color.invite_code_green));
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(6f);
            //在canvas上面作画
            cv.drawBitmap(src, 0, 0, null);
            //这里开始画线，实际上为绘制矩形（上下左右）
            cv.drawRect(mSrcRect,mPaint);
        } catch (Exception e) {
            e.getStackTrace();
            result=null;
        }
        return result;
    }


    @Override
    public int getItemCount() {
        // The count is the sum of the balance and time-card product list lengths.
        return ProductsList.getBalanceList().getProductList().length()+ProductsList.getTimeCardList().getProductList().length();
    }
}
