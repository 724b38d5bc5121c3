/*
 * Runs LoopView timer messages on the handler's thread: 1000 invalidates the view, 2000 starts
 * smoothScroll and 3000 calls onItemSelected.
 */
package com.ralmetro.atg.loopview;

import android.os.Handler;
import android.os.Message;

final class MessageHandler extends Handler {
     final LoopView loopView;

     MessageHandler(LoopView loopview) {
         this.loopView = loopview;
    }

     @Override
     public final void handleMessage(Message msg) {
         if (msg.what == 1000) {
            this.loopView.invalidate();
        }
         // This check is separate from the 1000 check, but the three codes are distinct, so at
         // most one branch acts per message.
         if (msg.what == 2000) {
            LoopView.smoothScroll(this.loopView);
         } else if (msg.what == 3000) {
            this.loopView.onItemSelected();
        }
        super.handleMessage(msg);
    }
}
