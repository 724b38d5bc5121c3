/*
 * Timer task that plays a fling on LoopView. Each tick it moves totalScrollY by a step derived
 * from a velocity that decays by 20 per tick. When the view does not loop, it clamps the scroll to
 * the list ends. It posts 1000 so MessageHandler redraws, and once the speed is 20 or less it
 * cancels its timer and posts 2000 to hand over to smoothScroll.
 */
package com.ralmetro.atg.loopview;

import java.util.Timer;
import java.util.TimerTask;

final class LoopTimerTask extends TimerTask {
    /**
     * Holds the marker 2.147484E9F until the first run, then the signed speed; each tick moves
     * speed*10/1000 scroll units.
     */
    float currentVelocity;
    final float initialVelocity;
    final Timer timer;
    final LoopView loopView;

    LoopTimerTask(LoopView loopview, float velocity, Timer timer) {
        this.loopView = loopview;
        this.initialVelocity = velocity;
        this.timer = timer;
        // marker value: velocity not yet initialized
        this.currentVelocity = 2.147484E9F;
    }

    @Override
    public final void run() {
        // The first run replaces the marker with the fling velocity capped to ±2000, so a single
        // tick moves at most 2000*10/1000 = 20 units.
        if (this.currentVelocity == 2.147484E9F) {
            if (Math.abs(initialVelocity) > 2000.0F) {
                 if (initialVelocity > 0.0F) {
                    this.currentVelocity = 2000.0F;
                } else {
                    this.currentVelocity = -2000.0F;
                }
            } else {
                this.currentVelocity = initialVelocity;
            }
        }
        // Stops once the speed is at most 20, and message 2000 lets the handler settle onto an
        // item.
        if ((Math.abs(this.currentVelocity) >= 0.0F) && (Math.abs(this.currentVelocity) <= 20.0F)) {
            this.timer.cancel();
            this.loopView.handler.sendEmptyMessage(2000);
            return;
        }
        // Truncates to a whole step, e.g. velocity 1500 gives 15 and -1500 gives -15, which is
        // subtracted from totalScrollY.
        int i = (int)((this.currentVelocity * 10.0F) / 1000.0F);
        this.loopView.totalScrollY -= i;
         if (!this.loopView.isLoop) {
             // Without looping, the scroll is bounded between -positon and size-1-positon item
             // heights. At either edge, totalScrollY is pinned and velocity set to ±40; after this
             // tick's decay it is ±20, so the next run stops.
             if (this.loopView.totalScrollY <= (int) (-this.loopView.positon * (this.loopView.lineSpacingMultiplier * this.loopView.maxTextHeight))) {
                this.currentVelocity = 40.0F;
                this.loopView.totalScrollY = ((int) (-this.loopView.positon * (this.loopView.lineSpacingMultiplier * this.loopView.maxTextHeight)));
            } else if (this.loopView.totalScrollY >= (int) ((this.loopView.arrayList.size() - 1 - this.loopView.positon) * (this.loopView.lineSpacingMultiplier * this.loopView.maxTextHeight))) {
                this.loopView.totalScrollY = ((int) ((this.loopView.arrayList.size() - 1 - this.loopView.positon) * (this.loopView.lineSpacingMultiplier * this.loopView.maxTextHeight)));
                this.currentVelocity = -40.0F;
            }
        }
         // Decays the magnitude toward zero by 20 per tick, whatever the sign.
         if (this.currentVelocity < 0.0F) {
            this.currentVelocity += 20.0F;
        } else {
            this.currentVelocity -= 20.0F;
        }
        // Posting 1000 makes the handler invalidate the view so the new totalScrollY is drawn on
        // the handler's thread.
        this.loopView.handler.sendEmptyMessage(1000);
    }
}
