package com.example.StarVictory.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Vertical wheel over an ArrayWheelAdapter. The centred item is the current one. Drags move
 * totalScrollY directly; flings and the one-item steps of opreaScroll run an InertiaTimerTask or
 * SmoothScrollTimerTask every 10 ms on a timer thread, which posts 1000 (redraw), 2000 (fling
 * done) or 3000 (scroll done) to handler. When a drag, fling or scroll ends the wheel eases onto
 * the nearest item.
 */
public class WheelView extends View {
    private static final ScheduledExecutorService TIMER = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "WheelView");
        thread.setDaemon(true);
        return thread;
    });
    /**
     * Items shown when the height is not fixed by the layout.
     */
    private static final int VISIBLE_ITEMS = 5;

    final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1000) {
                invalidate();
            } else if ((msg.what == 2000 || msg.what == 3000) && future.isCancelled()) {
                // A task that ends cancels itself first. A late message from a task that another
                // one replaced finds the new task still running and is ignored.
                settle();
            }
        }
    };
    /**
     * Pixels scrolled from initPosition; positive shows later items.
     */
    volatile int totalScrollY;
    boolean isLoop;
    float itemHeight;
    /**
     * Index centred before any scrolling.
     */
    int initPosition;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector gestureDetector;
    private ArrayWheelAdapter<?> adapter;
    private ScheduledFuture<?> future;
    private float lastY;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new LoopViewGestureListener(this));
        paint.setTextAlign(Paint.Align.CENTER);
        setTextSize(16);
    }

    public void setAdapter(ArrayWheelAdapter<?> adapter) {
        this.adapter = adapter;
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        isLoop = cyclic;
        invalidate();
    }

    /**
     * size is in sp. Each item is twice the text size high.
     */
    public void setTextSize(float size) {
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size,
                getResources().getDisplayMetrics()));
        itemHeight = paint.getTextSize() * 2;
        requestLayout();
        invalidate();
    }

    public int getItemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    public int getCurrentItem() {
        int index = initPosition + Math.round(totalScrollY / itemHeight);
        if (isLoop) {
            return Math.floorMod(index, getItemsCount());
        }
        return Math.max(0, Math.min(getItemsCount() - 1, index));
    }

    /**
     * Moves one item: 1 to the one above (the previous item), 2 to the one below (the next).
     */
    public void opreaScroll(int direction) {
        cancelFuture();
        float target = (Math.round(totalScrollY / itemHeight) + (direction == 1 ? -1 : 1)) * itemHeight;
        start(new SmoothScrollTimerTask(this, Math.round(target - totalScrollY)));
    }

    void scrollBy(float velocityY) {
        cancelFuture();
        start(new InertiaTimerTask(this, velocityY));
    }

    void cancelFuture() {
        if (future != null && !future.isCancelled()) {
            future.cancel(false);
        }
    }

    private void start(Runnable task) {
        future = TIMER.scheduleWithFixedDelay(task, 0, 10, TimeUnit.MILLISECONDS);
    }

    /**
     * Eases onto the nearest item, or snaps when at most 1px is left or, without cycling, the item
     * is an end one (the scroll task stops short of the ends).
     */
    private void settle() {
        cancelFuture();
        int target = Math.round(Math.round(totalScrollY / itemHeight) * itemHeight);
        int offset = target - totalScrollY;
        float top = -initPosition * itemHeight;
        float bottom = (getItemsCount() - 1 - initPosition) * itemHeight;
        if (Math.abs(offset) <= 1 || !isLoop && (target <= top || target >= bottom)) {
            totalScrollY = target;
            invalidate();
        } else {
            start(new SmoothScrollTimerTask(this, offset));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (itemHeight * VISIBLE_ITEMS), heightMeasureSpec));
    }

    @Override
    protected void onDetachedFromWindow() {
        cancelFuture();
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean flung = gestureDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                cancelFuture();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                int dy = (int) (lastY - event.getY());
                lastY -= dy;
                totalScrollY += dy;
                if (!isLoop) {
                    totalScrollY = (int) Math.max(-initPosition * itemHeight,
                            Math.min((getItemsCount() - 1 - initPosition) * itemHeight, totalScrollY));
                }
                invalidate();
                break;
            default:
                if (!flung) {
                    settle();
                }
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        float centerY = getHeight() / 2f;
        int scrolled = (int) Math.floor(totalScrollY / itemHeight);
        float offset = totalScrollY - scrolled * itemHeight;
        int half = (int) (centerY / itemHeight) + 1;
        float baseline = -(paint.descent() + paint.ascent()) / 2;
        for (int i = -half; i <= half + 1; i++) {
            int index = initPosition + scrolled + i;
            if (isLoop) {
                index = Math.floorMod(index, count);
            } else if (index < 0 || index >= count) {
                continue;
            }
            float y = centerY + i * itemHeight - offset;
            // The item within half a row of the centre is bright, the others dimmed.
            paint.setColor(Math.abs(y - centerY) < itemHeight / 2 ? Color.WHITE : 0x80FFFFFF);
            canvas.drawText(String.valueOf(adapter.getItem(index)), getWidth() / 2f, y + baseline, paint);
        }
        paint.setColor(0x80FFFFFF);
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, paint);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, paint);
    }
}
