/*
 * Animates a fling on a WheelView over repeated timer runs. The first run clamps the fling
 * velocity to plus or minus 2000. Each run moves totalScrollY by a step scaled from the velocity,
 * brings the velocity 20 closer to zero and posts message 1000 to the wheel's handler. Once the
 * remaining velocity is within 20 of zero, the task calls cancelFuture and posts 2000 instead.
 */
package com.example.StarVictory.ui;

import java.util.TimerTask;

final class InertiaTimerTask extends TimerTask {
    final float velocityY;
    final WheelView loopView;
    /**
     * Integer.MAX_VALUE marks "not yet started", so the first run copies in the clamped fling
     * velocity.
     */
    float remainingVelocity = Integer.MAX_VALUE;


    InertiaTimerTask(WheelView loopView, float velocityY) {
        super();
        this.loopView = loopView;
        this.velocityY = velocityY;
    }

    @Override
    public final void run() {
        if (remainingVelocity == Integer.MAX_VALUE) {
            if (Math.abs(velocityY) > 2000F) {
                if (velocityY > 0.0F) {
                    this.remainingVelocity = 2000F;
                } else {
                    this.remainingVelocity = -2000F;
                }
            } else {
                remainingVelocity = velocityY;
            }
        }
        if (Math.abs(remainingVelocity) >= 0.0F && Math.abs(remainingVelocity) <= 20F) {
            loopView.cancelFuture();
            loopView.handler.sendEmptyMessage(2000);
            return;
        }
        // With a velocity of 2000 the step is 20 pixels, subtracted from totalScrollY, so a
        // positive velocity decreases the scroll offset.
        int step = (int) ((remainingVelocity * 10F) / 1000F);
        loopView.totalScrollY -= step;
        if (!loopView.isLoop) {
            float itemHeight = loopView.itemHeight;
            float top = (-loopView.initPosition) * itemHeight;
            float bottom = (loopView.getItemsCount() - 1 - loopView.initPosition) * itemHeight;
            // Within 0.3 of an item height of an edge, that edge's limit becomes the position
            // before this step. A step toward the edge is then undone by the clamp below, and the
            // velocity is set to 40 away from the edge so the wheel bounces back.
            if ((loopView.totalScrollY - itemHeight * 0.3D) < top) {
                top = loopView.totalScrollY + step;
            } else if ((loopView.totalScrollY + itemHeight * 0.3D) > bottom) {
                bottom = loopView.totalScrollY + step;
            }

            if (loopView.totalScrollY <= top) {
                this.remainingVelocity = 40F;
                loopView.totalScrollY = (int) top;
            } else if (loopView.totalScrollY >= bottom) {
                loopView.totalScrollY = (int) bottom;
                this.remainingVelocity = -40F;
            }
        }
        if (this.remainingVelocity < 0.0F) {
            this.remainingVelocity += 20F;
        } else {
            this.remainingVelocity -= 20F;
        }
        loopView.handler.sendEmptyMessage(1000);
    }
}
