/*
 * Timer task that scrolls LoopView from the selected item toward the item at offset. It moves 10
 * units per tick and posts 1000 to redraw after each step. Within one unit of the target, it
 * cancels its timer and posts 2000 so smoothScroll takes over.
 */
package com.ralmetro.atg.loopview;

import java.util.Timer;
import java.util.TimerTask;

final class MyTimerTask extends TimerTask {
    final int offset;
    /**
     * Holds the marker 2.147484E9F until the first run, then the signed distance still to travel.
     */
    float remaining;
    float speed;
    final Timer timer;
    final LoopView loopView;

     MyTimerTask(LoopView loopview, int i, Timer timer) {
         this.loopView = loopview;
         this.offset = i;
         this.timer = timer;
         // marker value: remaining distance not yet computed
         this.remaining = 2.147484E9F;
         this.speed = 0.0F;
    }

     @Override
     public final void run() {
         // The first run turns the item gap into scroll distance. For example, offset 5, selected
         // 2, spacing 1.2 and height 40 give 3*1.2*40 = 144, and speed -1000 makes totalScrollY
         // grow.
         if (this.remaining == 2.147484E9F) {
             this.remaining = ((this.offset - LoopView.getSelectItem(this.loopView)) *
                    this.loopView.lineSpacingMultiplier * this.loopView.maxTextHeight);
             if ( this.offset > LoopView.getSelectItem(this.loopView)) {
                this.speed = -1000.0F;
            } else {
                this.speed = 1000.0F;
            }
        }
         if (Math.abs(this.remaining) < 1.0F) {
            this.timer.cancel();
            this.loopView.handler.sendEmptyMessage(2000);
        } else {
            int i = (int) (this.speed * 10.0F / 1000.0F);
             // Trims the last step to what is left, e.g. remaining 4 with step -10 becomes i = -4,
             // bringing remaining to 0.
             if (Math.abs(this.remaining) < Math.abs(i)) {
                i = (int) -this.remaining;
            }
            this.loopView.totalScrollY -= i;
            this.remaining += i;
            this.loopView.handler.sendEmptyMessage(1000);
        }
    }
}
