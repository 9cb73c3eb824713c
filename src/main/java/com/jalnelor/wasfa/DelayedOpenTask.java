package com.jalnelor.wasfa;

import android.content.Intent;

import com.jalnelor.wasfa.a.RegisterationActivity;

/**
 * Start long-pressed on the start screen: opens the registration screen, as the start screen in
 * activities/ does.
 */
public class DelayedOpenTask implements Runnable {
    private final FullscreenActivity activity;

    public DelayedOpenTask(FullscreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.startActivity(new Intent(activity, RegisterationActivity.class));
    }
}
