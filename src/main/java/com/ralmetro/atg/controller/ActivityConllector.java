/*
 * Keeps a static list of weak references to team-flow screens. addActivity is synchronized, skips
 * duplicates and removes cleared references while it scans.
 */
package com.ralmetro.atg.controller;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Collects the screens of the team flow (team creation, member details) as they open. Each is
 * held weakly, so a closed screen is not kept alive by the collection.
 */
public class ActivityConllector {

    private static final List<WeakReference<Activity>> activities = new ArrayList<>();

    /**
     * Adds the activity once; entries of screens already gone are dropped on the way.
     */
    public static synchronized void addActivity(Activity activity) {
        Iterator<WeakReference<Activity>> it = activities.iterator();
        while (it.hasNext()) {
            Activity held = it.next().get();
            if (held == null) {
                // Removing through the iterator avoids a ConcurrentModificationException during
                // the walk.
                it.remove();
            } else if (held == activity) {
                // Stops when this very object is already held; identity, not equals, decides what
                // counts as a duplicate.
                return;
            }
        }
        activities.add(new WeakReference<>(activity));
    }
}
