package com.cybeto.gamewall;

import android.app.Activity;

import java.util.LinkedList;

/**
 * Shows reward notifications one after another. The queue runs from startProcessing until it is
 * empty; while it is stopped, only messages with queueOnStoppedQueue set are kept.
 */
public class RewardQueue {

    private final LinkedList<NotifyReward> messages = new LinkedList<NotifyReward>();
    private Activity activity;
    private boolean processing;

    public void addMessage(NotifyReward msg) {
        if (processing || msg.queueOnStoppedQueue) {
            messages.add(msg);
        }
    }

    public void startProcessing(Activity activity) {
        this.activity = activity;
        if (!processing) {
            processing = true;
            showNext();
        }
    }

    private void showNext() {
        NotifyReward msg = messages.poll();
        if (msg == null) {
            processing = false;
        } else {
            msg.show(activity, new Runnable() {
                @Override
                public void run() {
                    showNext();
                }
            });
        }
    }
}
