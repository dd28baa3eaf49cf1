// Stand-in for the publisher SDK, which no registry serves, and for its ad server. What the server
// would send at start, the offers, is handed in through setServerAppOffers. Each task answers on
// the main thread after the caller returns, as the SDK's network tasks do.
package com.cybeto.sdk.publisher;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.cybeto.sdk.common.OnEnableChangeListener;
import com.cybeto.sdk.common.Reward;
import com.cybeto.sdk.common.RewardCollection;
import com.cybeto.sdk.common.task.TaskFeedback;
import com.cybeto.sdk.common.util.Logger;
import com.cybeto.sdk.common.util.Utils;
import com.cybeto.sdk.publisher.appoffer.AppOffer;
import com.cybeto.sdk.publisher.appoffer.AppOffersModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Turns each object of the static serverAppOffers array into a JSON-backed AppOffer held in the
 * AppOffersModel; a missing or unknown state fails the whole load before the model is updated.
 * start, startAppOffer, claimReward and clearDeviceState all go through runTask, which calls
 * onStart at once and later sends a thrown exception to onError, or else the result to onResults
 * and then onFinish. start requires a non-blank API key and advertising ID before it loads offers
 * and enables. stop disables, and the enable listener is told only when the flag actually changes.
 * resume reloads offers while enabled and only logs a failure.
 */
public class DefaultPublisher implements Publisher {
    static final String TAG = DefaultPublisher.class.getSimpleName();

    private static JSONArray serverAppOffers = new JSONArray();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final AppOffersModel appOffersModel = new AppOffersModel();
    private OnEnableChangeListener onEnableChangeListener;
    private Context context;
    private String apiKey;
    private String advertisingId;
    private boolean enabled;

    /**
     * What the server sends: offers with id, name, shortName, description, iconUrlSmall,
     * iconUrlLarge, priority and state (an AppOffer.State name).
     */
    public static void setServerAppOffers(JSONArray offers) {
        serverAppOffers = offers;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public void setAdvertisingId(String advertisingId) {
        this.advertisingId = advertisingId;
    }

    public void setAdvertisingOptOut(boolean optOut) {
        Logger.debug(TAG, "Advertising opt-out: {0}", optOut);
    }

    public void setTestVendorId(String vendorId) {
        Logger.debug(TAG, "Vendor id: {0}", vendorId);
    }

    public void setOnEnableChangeListener(OnEnableChangeListener listener) {
        onEnableChangeListener = listener;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public AppOffersModel getAppOffersModel() {
        return appOffersModel;
    }

    public void start(TaskFeedback<Boolean> feedback) {
        runTask(feedback, new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                if (!Utils.hasText(apiKey) || !Utils.hasText(advertisingId)) {
                    throw new IllegalStateException("API key and advertising ID are required");
                }
                loadAppOffers();
                setEnabled(true);
                return true;
            }
        });
    }

    /**
     * Calls onStart, then does the work on the main thread after the caller returns and reports
     * its result, or its exception to onError.
     */
    private <T> void runTask(final TaskFeedback<T> feedback, final Callable<T> work) {
        feedback.onStart();
        handler.post(new Runnable() {
            @Override
            public void run() {
                T result;
                try {
                    result = work.call();
                } catch (Exception e) {
                    feedback.onError(e);
                    return;
                }
                feedback.onResults(result);
                feedback.onFinish(result);
            }
        });
    }

    public void stop() {
        setEnabled(false);
    }

    /**
     * The offers are fetched again on resume.
     */
    public void resume() {
        Logger.debug(TAG, "resume");
        if (enabled) {
            try {
                loadAppOffers();
            } catch (Exception e) {
                Logger.warn(TAG, "Failed to refresh app offers: {0}", e);
            }
        }
    }

    public void pause() {
        Logger.debug(TAG, "pause");
    }

    private void setEnabled(boolean enabled) {
        Logger.debug(TAG, "enabled={0}", enabled);
        if (this.enabled != enabled) {
            this.enabled = enabled;
            if (onEnableChangeListener != null) {
                onEnableChangeListener.onEnableChange(enabled);
            }
        }
    }

    private void loadAppOffers() throws JSONException {
        List<AppOffer> offers = new ArrayList<AppOffer>();
        for (int i = 0; i < serverAppOffers.length(); i++) {
            offers.add(new ServerAppOffer(serverAppOffers.getJSONObject(i)));
        }
        appOffersModel.setAppOffers(offers);
    }

    /**
     * Opens the store page of an offer that is not connected, else the offer's app.
     */
    public void startAppOffer(final AppOffer appOffer, TaskFeedback<Void> feedback) {
        runTask(feedback, new Callable<Void>() {
            @Override
            public Void call() {
                Intent intent = appOffer.getState() == AppOffer.State.CONNECTED
                        ? context.getPackageManager().getLaunchIntentForPackage(appOffer.getId())
                        : new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appOffer.getId()));
                if (intent == null) {
                    throw new IllegalStateException("App not installed: " + appOffer.getId());
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return null;
            }
        });
    }

    /**
     * The reward is in the claim URI's query: amount and icon.
     */
    public void claimReward(final Uri uri, TaskFeedback<RewardCollection> feedback) {
        runTask(feedback, new Callable<RewardCollection>() {
            @Override
            public RewardCollection call() throws Exception {
                RewardCollection rewards = new RewardCollection();
                if (uri != null && uri.getQueryParameter("amount") != null) {
                    String icon = uri.getQueryParameter("icon");
                    rewards.add(new Reward(Integer.parseInt(uri.getQueryParameter("amount")), icon == null ? null : new URL(icon)));
                }
                return rewards;
            }
        });
    }

    public void clearDeviceState(final String apiKey, String vendorId, TaskFeedback<String> feedback) {
        runTask(feedback, new Callable<String>() {
            @Override
            public String call() {
                if (!Utils.hasText(apiKey)) {
                    throw new IllegalArgumentException("API key is required");
                }
                return "cleared";
            }
        });
    }

    public void onGameWallImpression() {
        Logger.debug(TAG, "onGameWallImpression");
    }

    public void onGameWallCloseImpression() {
        Logger.debug(TAG, "onGameWallCloseImpression");
    }

    public void onGameWallButtonImpression() {
        Logger.debug(TAG, "onGameWallButtonImpression");
    }

    public void onAppOffersImpression(String offers) {
        Logger.debug(TAG, "onAppOffersImpression {0}", offers);
    }

    private static class ServerAppOffer implements AppOffer {
        private final JSONObject json;

        ServerAppOffer(JSONObject json) throws JSONException {
            this.json = json;
            State.valueOf(json.getString("state"));
        }

        public String getId() {
            return json.optString("id");
        }

        public String getLocalizedName() {
            return json.optString("name");
        }

        public String getLocalizedShortName() {
            return json.optString("shortName");
        }

        public String getLocalizedDescription() {
            return json.optString("description");
        }

        public URL getIconUrl(IconUrlSize size) {
            String url = json.optString(size == IconUrlSize.LARGE ? "iconUrlLarge" : "iconUrlSmall", null);
            try {
                return url == null ? null : new URL(url);
            } catch (MalformedURLException e) {
                return null;
            }
        }

        public int getPriority() {
            return json.optInt("priority");
        }

        public State getState() {
            return State.valueOf(json.optString("state"));
        }

        public boolean isShowGameWallTitle() {
            return true;
        }

        public JSONObject toJson() {
            return json;
        }

        @Override
        public String toString() {
            return getId();
        }
    }
}
