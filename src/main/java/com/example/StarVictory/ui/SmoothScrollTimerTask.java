/*
 * Moves a WheelView by a given pixel offset over repeated timer runs. Each run shifts totalScrollY
 * by a tenth of the distance still remaining, at least one pixel in the right direction, and posts
 * 1000 to the wheel's handler. When at most one pixel remains, the task calls cancelFuture and
 * posts 3000.
 */
package com.example.StarVictory.ui;

import java.util.TimerTask;

final class SmoothScrollTimerTask extends TimerTask {
    int realTotalOffset;
    int realOffset;
    int offset;
    final WheelView loopView;

    SmoothScrollTimerTask(WheelView loopView, int offset) {
        super();
        this.loopView = loopView;
        this.offset = offset;
        // Integer.MAX_VALUE marks "not yet started", so the first run takes the full offset.
        realTotalOffset = Integer.MAX_VALUE;
        realOffset = 0;
    }

    @Override
    public final void run() {
        if (realTotalOffset == Integer.MAX_VALUE) {
            realTotalOffset = offset;
        }
        // An offset of 25 moves 2, 2, 2, then 1 pixel per run once the tenth truncates to 0, until
        // the remainder reaches 1.
        realOffset = (int) (realTotalOffset * 0.1F);

        if (realOffset == 0) {
            if (realTotalOffset < 0) {
                realOffset = -1;
            } else {
                realOffset = 1;
            }
        }
        if (Math.abs(realTotalOffset) <= 1) {
            loopView.cancelFuture();
            loopView.handler.sendEmptyMessage(3000);
        } else {
            loopView.totalScrollY = loopView.totalScrollY + realOffset;
            // 非循环模式下，越过首尾item时回滚并停止滚动
            if (!loopView.isLoop) {
                float size = loopView.itemHeight;
                float top = (-loopView.initPosition) * size;
                float bottom = (loopView.getItemsCount() - 1 - loopView.initPosition) * size;
                if (loopView.totalScrollY <= top || loopView.totalScrollY >= bottom) {
                    loopView.totalScrollY = loopView.totalScrollY - realOffset;
                    loopView.cancelFuture();
                    loopView.handler.sendEmptyMessage(3000);
                    return;
                }
            }
            loopView.handler.sendEmptyMessage(1000);
            // The remainder shrinks only after a step has been applied.
            realTotalOffset = realTotalOffset - realOffset;
        }
    }
}
