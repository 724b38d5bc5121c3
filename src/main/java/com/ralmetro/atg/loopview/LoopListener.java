package com.ralmetro.atg.loopview;

/**
 * Listener for item selection in LoopView
 */

public interface LoopListener {

    void onItemSelect(int item);
}
