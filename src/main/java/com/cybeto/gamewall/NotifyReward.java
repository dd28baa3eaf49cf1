package com.cybeto.gamewall;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

/**
 * One reward notification: the amount and the reward icon in a RewardPopupView over the
 * activity's content for a few seconds.
 */
public class NotifyReward {

    static final long SHOW_MILLIS = 3000;

    /**
     * Kept when added to a RewardQueue that is not processing.
     */
    public boolean queueOnStoppedQueue;

    private final Activity activity;
    private RewardPopupView popup;

    public NotifyReward(Activity activity) {
        this.activity = activity;
    }

    public void addMsg(String amount, Bitmap icon) {
        popup = (RewardPopupView) activity.getLayoutInflater().inflate(activity.getResources().getIdentifier("gamewall_reward_popup", "layout", activity.getPackageName()), null);
        popup.setRewardAmount(amount);
        popup.setRewardIcon(icon == null ? null : new BitmapDrawable(activity.getResources(), icon));
    }

    /**
     * Shows the popup on the activity, then hides it and runs onHidden.
     */
    void show(Activity activity, final Runnable onHidden) {
        activity.getWindow().addContentView(popup, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        popup.showRewardView(null);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                popup.hideView();
                ((ViewGroup) popup.getParent()).removeView(popup);
                onHidden.run();
            }
        }, SHOW_MILLIS);
    }
}
