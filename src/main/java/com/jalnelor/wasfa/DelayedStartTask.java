package com.jalnelor.wasfa;

import android.content.Intent;

/**
 * Start pressed on the start screen: opens the prescription screen, as the start screen in
 * activities/ does.
 */
public class DelayedStartTask implements Runnable {
    private final FullscreenActivity activity;

    public DelayedStartTask(FullscreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.startActivity(new Intent(activity, MainActivity.class));
    }
}
