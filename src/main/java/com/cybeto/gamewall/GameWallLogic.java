/*
 * Connects an activity to the publisher SDK and relays rewards to the host game.
 * startRetrieveAdvertisingIdAndPublisher reads the Google advertising ID on a background task,
 * then startPublisher configures the publisher and starts it. The publisher's enable-change
 * callback then drives everything else: it attempts a reward claim, sends any pending game wall
 * button impression, and reports availability to the listener. Claimed rewards go to the
 * RewardInterface and may also queue a notification in the RewardQueue. A claim URI from the
 * launching intent reaches the publisher only if checkForClaimData has run before tryClaim fires.
 * Subclasses supply the progress indicator through the two abstract hooks.
 */
package com.cybeto.gamewall;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Window;
import android.widget.ProgressBar;

import com.cybeto.gamewall.assets.AssetsManager;
import com.cybeto.gamewall.assets.UnscaledBitmapLoader;
import com.cybeto.sdk.common.OnEnableChangeListener;
import com.cybeto.sdk.common.Reward;
import com.cybeto.sdk.common.RewardCollection;
import com.cybeto.sdk.common.task.TaskFeedback;
import com.cybeto.sdk.common.util.Logger;
import com.cybeto.sdk.publisher.DefaultPublisher;
import com.cybeto.sdk.publisher.Publisher;
import com.cybeto.sdk.publisher.appoffer.AppOffer;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

public abstract class GameWallLogic {
    /**
     * Called from onPreExecute of the advertising-ID task and from the claim's onStart, so an
     * implementation must tolerate repeated calls.
     */
    abstract void showProgressBar();

    /**
     * Called on each ending path: missing advertising ID, publisher start cancel, finish or error,
     * and claim cancel, results or error; a claim's onFinish does not call it.
     */
    abstract void hideProgressBar();

    static final String TAG = GameWallLogic.class.getSimpleName();
    public static AppOffer.IconUrlSize mIconUrlSize = AppOffer.IconUrlSize.SMALL;
    public static Reward.IconUrlSize mRewardIconSize = Reward.IconUrlSize.SMALL;
    /**
     * Static, so the key and the vendor ID are shared by every instance. Each construction or
     * setTestVendorId call overwrites them, and startPublisher reads whatever was set last.
     */
    private static String BEE7_API_KEY;
    private static String BEE7_VENDOR_ID;
    private boolean LOG_ENABLED = true;
    /**
     * Static: the activity from the most recent construction is used by every instance and by the
     * static icon-size getters, which therefore need a constructor to have run first.
     */
    protected static Activity mActivity;
    protected Publisher mPublisher;
    protected final RewardInterface mRewardInterface;
    /**
     * Set when a button impression is requested before the publisher is enabled; the next
     * enable-change callback consumes it.
     */
    private boolean mPendingGWBtnImpression = false;
    protected boolean mShowReward;

    protected RewardQueue mRewardQueue;

    /**
     * Set by checkForClaimData and cleared once tryClaim has passed it to claimReward, so this
     * instance sends each URI at most once.
     */
    private Uri mClaimData;

    public interface RewardInterface {
        void giveReward(Reward reward);
    }

    /**
     * Only stores state and registers the enable-change callback; nothing network-related starts
     * until startRetrieveAdvertisingIdAndPublisher is called.
     */
    public GameWallLogic(Activity activity, OnAvailableChangeListener changeListener, RewardInterface rewardInterface, String apiKey, String vendorId, boolean showReward) {
        mActivity = activity;
        mRewardInterface = rewardInterface;
        mRewardQueue = new RewardQueue();
        mPublisher = new DefaultPublisher();
        BEE7_API_KEY = apiKey;
        BEE7_VENDOR_ID = vendorId;
        mShowReward = showReward;
        availableChangeListener = changeListener;

        mPublisher.setOnEnableChangeListener(new OnEnableChangeListener() {
            @Override
            public void onEnableChange(boolean enabled) {
                // Every enable change, whether true or false, triggers a claim attempt; tryClaim
                // itself does nothing while the publisher is not enabled.
                tryClaim();
                //
                // If asked for, send GW button impression.
                //
                if (mPendingGWBtnImpression) {
                    // The flag is cleared even when the change reports disabled, so in that case
                    // the pending impression is dropped rather than kept for a later change.
                    mPendingGWBtnImpression = false;
                    if (enabled) {
                        mPublisher.onGameWallButtonImpression();
                    }
                }

                if (availableChangeListener != null) {
                    // Available means enabled and at least one app offer; for example, enabled
                    // with zero offers is reported as false.
                    availableChangeListener.onAvailableChange(enabled && mPublisher.getAppOffersModel().hasAnyAppOffers());
                }
            }
        });
    }

    /**
     * Takes effect on the publisher only if called before startPublisher, which is where the value
     * is copied in.
     */
    public void setTestVendorId(String id) {
        BEE7_VENDOR_ID = id;
    }

    /**
     * The blocking advertising-ID lookup runs in doInBackground, off the main thread. On failure
     * the progress bar is hidden and unavailability is reported. On success startPublisher takes
     * over, and its callbacks hide the progress bar.
     */
    void startRetrieveAdvertisingIdAndPublisher() {
        AsyncTask<Void, Void, AdvertisingIdClient.Info> retriever = new AsyncTask<Void, Void, AdvertisingIdClient.Info>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                showProgressBar();
            }

            protected AdvertisingIdClient.Info doInBackground(Void... event) {
                return retrieveAdvertisingId();
            }

            protected void onPostExecute(AdvertisingIdClient.Info advertisingInfo) {
                // Null covers all three caught Play services failures in retrieveAdvertisingId.
                if (advertisingInfo == null) {
                    hideProgressBar();

                    if (availableChangeListener != null) {
                        availableChangeListener.onAvailableChange(false);
                    }
                } else {
                    Logger.debug(TAG, "Retrieved advertising ID: " + advertisingInfo.getId());

                    startPublisher(advertisingInfo);
                }
            }
        };

        retriever.execute();
    }

    /**
     * Each of the three caught exceptions is logged and swallowed, leaving null; any other
     * exception thrown by the lookup propagates out of doInBackground.
     */
    private AdvertisingIdClient.Info retrieveAdvertisingId() {
        AdvertisingIdClient.Info res = null;

        Logger.debug(TAG, "retrieveAdvertisingIdAndStartPublisher()");

        try {
            res = AdvertisingIdClient.getAdvertisingIdInfo(mActivity);
        } catch (IOException e) {
            Logger.debug(TAG, "Cannot retrieve advertising ID: Google Play services too old");
            e.printStackTrace();
        } catch (GooglePlayServicesNotAvailableException e) {
            Logger.debug(TAG, "Cannot retrieve advertising ID: Google Play services unavailable");
            e.printStackTrace();
        } catch (GooglePlayServicesRepairableException e) {
            Logger.debug(TAG, "Cannot retrieve advertising ID: Google Play services temporarily unavailable");
            e.printStackTrace();
        }

        return res;
    }

    private void startPublisher(AdvertisingIdClient.Info advertisingInfo) {
        Logger.debug(TAG, "startPublisher(advertisingId=" + advertisingInfo.getId() + ")");

        // All configuration must be set before start(). The opt-out flag comes from the user's
        // limit-ad-tracking setting.
        mPublisher.setContext(mActivity);
        mPublisher.setApiKey(BEE7_API_KEY);
        mPublisher.setAdvertisingId(advertisingInfo.getId());
        mPublisher.setAdvertisingOptOut(advertisingInfo.isLimitAdTrackingEnabled());
        mPublisher.setTestVendorId(BEE7_VENDOR_ID);

        // A successful start does not report availability here; that arrives through the
        // enable-change listener registered in the constructor.
        mPublisher.start(new TaskFeedback<Boolean>() {

            @Override
            public void onStart() {
                Logger.debug(TAG, "Starting...");
            }

            @Override
            public void onCancel() {
                hideProgressBar();

                if (availableChangeListener != null) {
                    availableChangeListener.onAvailableChange(false);
                }
                Logger.debug(TAG, "Canceled starting");
            }

            @Override
            public void onResults(Boolean result) {
            }

            @Override
            public void onFinish(Boolean result) {
                hideProgressBar();
                Logger.debug(TAG, "Started - enabled=" + result);
            }

            @Override
            public void onError(Exception ex) {
                hideProgressBar();

                if (availableChangeListener != null) {
                    availableChangeListener.onAvailableChange(false);
                }

                Logger.debug(TAG, "Error starting: {0}", ex.toString());
            }
        });

    }

    /**
     * Start a Bee7 SDK AppOffer (i.e. download the app, etc).
     *
     * @param appOffer Current app offer
     */
    public void startAppOffer(final AppOffer appOffer) {
        // A CONNECTED offer proceeds without checking connectivity; any other state needs the
        // device online, otherwise the no-connection dialog is shown.
        if (appOffer.getState() == AppOffer.State.CONNECTED || com.cybeto.sdk.common.util.Utils.isOnline(mActivity)) {
            Logger.debug(TAG, "startAppOffer(appOffer={0})", appOffer);

            // Modal, non-cancelable spinner dialog: shown in onStart and dismissed in onCancel,
            // onFinish and onError.
            final Dialog progress = new Dialog(mActivity);
            ProgressBar progressBar = new ProgressBar(mActivity, null, android.R.attr.progressBarStyleLarge);

            progress.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progress.setContentView(progressBar);
            progress.setCancelable(false);

            mPublisher.startAppOffer(appOffer, new TaskFeedback<Void>() {
                @Override
                public void onStart() {
                    Logger.debug(TAG, "Opening app offer: " + appOffer.getId());
                    // Exceptions from show and dismiss are ignored so that a dialog failure never
                    // breaks the offer flow.
                    try {
                        progress.show();
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onCancel() {
                    Logger.debug(TAG, "Canceled opening app offer: " + appOffer.getId());
                    try {
                        progress.dismiss();
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onResults(Void result) {
                    // Intentionally empty
                }

                @Override
                public void onFinish(Void result) {
                    Logger.debug(TAG, "Opened app offer: " + appOffer.getId());
                    try {
                        progress.dismiss();
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onError(Exception e) {
                    Logger.error(TAG, "Error opening app offer: {0} \n {1}", appOffer.getId(), e.getMessage());
                    e.printStackTrace();
                    try {
                        progress.dismiss();
                    } catch (Exception ex) {
                    }
                }
            });
        } else {
            showNoConnectionDialog();
        }
    }

    /**
     * Public so it can be retried, but a claim is sent only while the publisher is enabled;
     * mClaimData may be null here.
     */
    public void tryClaim() {
        Logger.debug(TAG, "tryClaim");

        if (mPublisher.isEnabled()) {
            mPublisher.claimReward(mClaimData, new TaskFeedback<RewardCollection>() {

                @Override
                public void onStart() {
                    showProgressBar();

                    Logger.debug(TAG, "Claiming reward...");
                    if (LOG_ENABLED) {
                        Log.i("vserv", "inside onStart of claimReward in GameWallLogin class");
                    }
                }

                @Override
                public void onCancel() {
                    hideProgressBar();

                    Logger.debug(TAG, "Canceled claiming");
                    if (LOG_ENABLED) {
                        Log.i("vserv", "inside onCancel of claimReward in GameWallLogin class");
                    }
                }

                @Override
                public void onResults(RewardCollection result) {
                    hideProgressBar();
                    if (LOG_ENABLED) {
                        Log.i("vserv", "inside onResults of claimReward in GameWallLogin class");
                    }
                    // Only rewards for which showReward returns true reach giveReward. For
                    // example, with amounts 50 and 0, only the 50 reward is given.
                    for (Reward r : result) {
                        if (showReward(r)) {
                            if (LOG_ENABLED) {
                                Log.i("vserv", "inside if of showReward in GameWallLogin class");
                            }
                            if (mRewardInterface != null) {
                                if (LOG_ENABLED) {
                                    Log.i("vserv", "inside mRewardInterface != null of showReward in GameWallLogin class");
                                }
                                mRewardInterface.giveReward(r);
                            }
                        }
                    }
                    // Queue processing starts after all of this batch's notifications have been
                    // added.
                    mRewardQueue.startProcessing(mActivity);
                }

                @Override
                public void onFinish(RewardCollection result) {
                    Logger.debug(TAG, "Number of rewards: " + result.size());
                    // onResults also starts processing, so startProcessing can be called twice for
                    // one claim.
                    mRewardQueue.startProcessing(mActivity);
                }

                @Override
                public void onError(Exception ex) {
                    hideProgressBar();

                    Logger.debug(TAG, "Error claiming: {0}", ex.toString());
                }
            });

            // Cleared right after claimReward is called, before any of its callbacks run.
            mClaimData = null;
        }

    }

    /**
     * Records a launching URI at most once across launches: each handled URI's full string is
     * stored as a key in private SharedPreferences. Only URIs whose host is "publisher" are kept.
     * Opening the app again with the same URI leaves mClaimData untouched.
     */
    void checkForClaimData() {
        Uri uri = mActivity.getIntent().getData();

        if (uri != null) {
            SharedPreferences claimData = mActivity.getSharedPreferences("Bee7mClaimData", Context.MODE_PRIVATE);

            if (claimData != null) {
                if (!claimData.contains(uri.toString())) {
                    if ("publisher".equals(uri.getHost())) {
                        mClaimData = uri;

                        // commit writes synchronously, so the URI is marked handled before this
                        // method returns.
                        claimData.edit().putBoolean(uri.toString(), true).commit();
                    } else {
                        // Not a supported URI
                    }
                } else {
                    // Already handled URI
                }
            } else {
                // None to check with
            }
        } else {
            // No data - continue
        }
    }

    /**
     * Returns true only for a positive amount; the notification is queued only when mShowReward is
     * also set. A zero or negative amount returns false, so that reward is never given.
     */
    private boolean showReward(Reward r) {
        boolean result = true;

        int amount = r.getVirtualCurrencyAmount();

        if (0 < amount) {
            if (mShowReward) {
                NotifyReward msg = new NotifyReward(mActivity);

                // The + flag always shows a sign and the comma flag groups digits by locale; for
                // example, 1500 becomes "+1,500" in an English locale.
                String rewardAmount = String.format("%+,d", r.getVirtualCurrencyAmount());
                // The icon bytes come from the AssetsManager cache. They are decoded at a source
                // density read from the bee7_gamewallSourceIconDPI string resource.
                byte[] iconBytes = AssetsManager.getInstance().getCachedBitmap(mActivity, r.getIconUrl(getRewardIconUrlSize(mActivity.getResources())));
                UnscaledBitmapLoader.ScreenDPI screenDPI = UnscaledBitmapLoader.ScreenDPI.parseDensity(mActivity.getResources().getString(mActivity.getResources().getIdentifier("bee7_gamewallSourceIconDPI", "string", mActivity.getPackageName())));
                Bitmap icon = AssetsManager.getInstance().makeBitmap(iconBytes, mActivity, screenDPI.getDensity());

                msg.addMsg(rewardAmount, icon);

                msg.queueOnStoppedQueue = true;
                mRewardQueue.addMessage(msg);
            }
        } else {
            Logger.debug(TAG, "Reward with low VC amount: {0}", r.toString());

            result = false; // Reward with low VC amount - don't show the reward
        }

        return result;
    }

    /**
     * If the publisher is enabled the impression is sent now; otherwise it is deferred to the next
     * enable-change callback.
     */
    public void onGameWallButtonImpression() {
        Log.i("vserv", "onGameWallButtonImpression called");
        if (null != mPublisher && mPublisher.isEnabled()) {
            Log.i("vserv", "onGameWallButtonImpression mPublisher != null");
            mPublisher.onGameWallButtonImpression();
        } else {
            Log.i("vserv", "onGameWallButtonImpression mPublisher = null");
            mPendingGWBtnImpression = true;
        }
    }

    private OnAvailableChangeListener availableChangeListener;

    protected OnAvailableChangeListener getAvailableChangeListener() {
        return availableChangeListener;
    }

    /**
     * Replaces the listener given to the constructor; every callback reads this field at call
     * time, so the change applies to later events.
     */
    public void setAvailableChangeListener(
            OnAvailableChangeListener availableChangeListener) {
        this.availableChangeListener = availableChangeListener;
    }

    /**
     * The message and button text are looked up by resource name at runtime, so the host app must
     * define bee7_no_internet_connection and bee7_ok.
     */
    private void showNoConnectionDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mActivity);

        alertDialogBuilder.setMessage(mActivity.getResources()
                .getString(mActivity.getResources().getIdentifier("bee7_no_internet_connection", "string", mActivity.getPackageName()))).setCancelable(false)
                .setNeutralButton(mActivity.getResources().getString(mActivity.getResources().getIdentifier("bee7_ok", "string", mActivity.getPackageName())), new DialogInterface.OnClickListener() {



                    public void onClick(DialogInterface dialog, int id) {

                        dialog.dismiss();
                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();


        alertDialog.show();
    }

    /**
     * Reads bee7_gamewallIconSize: "large" in any letter case gives LARGE, and any other value
     * gives SMALL.
     */
    public static AppOffer.IconUrlSize getAppOfIconUrlSize(Resources resources) {
        String iconSize = resources.getString(mActivity.getResources().getIdentifier("bee7_gamewallIconSize", "string", mActivity.getPackageName()));

        AppOffer.IconUrlSize bee7IconSize = AppOffer.IconUrlSize.SMALL;

        if (iconSize.equalsIgnoreCase("large")) {
            bee7IconSize = AppOffer.IconUrlSize.LARGE;
        }

        return bee7IconSize;
    }

    /**
     * Same rule as getAppOfIconUrlSize, mapped to the reward icon size type.
     */
    public static Reward.IconUrlSize getRewardIconUrlSize(Resources resources) {
        String iconSize = resources.getString(mActivity.getResources().getIdentifier("bee7_gamewallIconSize", "string", mActivity.getPackageName()));

        Reward.IconUrlSize bee7IconSize = Reward.IconUrlSize.SMALL;

        if (iconSize.equalsIgnoreCase("large")) {
            bee7IconSize = Reward.IconUrlSize.LARGE;
        }

        return bee7IconSize;
    }


    /**
     * On success, wipes the app's data and restarts it with ctxClass; an error is only logged, and
     * the other callbacks do nothing.
     */
    public void clearDeviceState(final Context ctx, final Class ctxClass, String publisherKey, String vendorId) {
        mPublisher.clearDeviceState(publisherKey, vendorId, new TaskFeedback<String>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onResults(String result) {
            }

            @Override
            public void onFinish(String result) {
                //Delete the APP data
                com.cybeto.sdk.common.util.Utils.clearApplicationData(ctx);
                //restart app
                com.cybeto.sdk.common.util.Utils.restartApp(ctx, ctxClass);
            }

            @Override
            public void onError(Exception ex) {
                Logger.debug(TAG, "Error in clearDeviceState: {0}", ex.toString());
            }
        });
    }
}
