/*
 * Hosts a GameWall over an empty FrameLayout and shows it the first time the wall reports that
 * offers are available. Each reward the wall grants is logged under TAG with its virtual currency
 * amount. New intents, resume, pause, destroy and back presses are all forwarded to the wall, so
 * the wall follows the activity's lifecycle and can consume back presses itself.
 */
package com.cybeto.gamewall.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.FrameLayout;

import com.cybeto.gamewall.GameWall;
import com.cybeto.gamewall.GameWallLogic;
import com.cybeto.gamewall.OnAvailableChangeListener;
import com.cybeto.sdk.common.Reward;

/**
 * An app's activity hosting the game wall: it shows the wall once offers are available.
 */
public class GameWallExampleActivity extends Activity {
    /**
     * GameWallTest counts the "Reward: <amount>" lines logged under this tag to see which rewards
     * reached the app.
     */
    static final String TAG = "GameWallExample";

    GameWall gameWall;
    /**
     * Set on the first true availability, so later availability changes never reopen a wall that
     * the user has already closed.
     */
    private boolean shown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this));
        gameWall = new GameWall(this, new OnAvailableChangeListener() {
            @Override
            public void onAvailableChange(boolean available) {
                // The listener can fire more than once; only the first true value opens the wall.
                if (available && !shown) {
                    shown = true;
                    gameWall.show();
                }
            }
        }, new GameWallLogic.RewardInterface() {
            @Override
            public void giveReward(Reward reward) {
                Log.i(TAG, "Reward: " + reward.getVirtualCurrencyAmount());
            }
        }, "example-api-key", "example-vendor", true);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        gameWall.onNewIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        gameWall.resume();
    }

    @Override
    protected void onPause() {
        gameWall.pause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        gameWall.destroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The wall returns true when it used the press, for example by closing itself; only a
        // press it did not use falls through to the default handling, which may finish the
        // activity.
        if (!gameWall.onBackPressed()) {
            super.onBackPressed();
        }
    }
}
