/*
 * Presents the game wall as a full-screen overlay on the host activity and keeps it in step with
 * the publisher's offer model. The constructor inflates the view, picks large icon sizes on dense
 * screens and starts claim checking and advertising-id retrieval through the inherited logic. show
 * registers this object as a model listener, attaches the view and reports an impression; hide
 * removes both and reports a close. Model changes and updateView call checkForOffers, which puts
 * unconnected or pending offers in the list and connected ones in the grid. The mShown flag ties
 * show, hide, resume and back handling together.
 */
package com.cybeto.gamewall;

import android.app.Activity;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.cybeto.sdk.common.Reward;
import com.cybeto.sdk.common.util.Logger;
import com.cybeto.sdk.publisher.appoffer.AppOffer;
import com.cybeto.sdk.publisher.appoffer.AppOffersModel;
import com.cybeto.sdk.publisher.appoffer.AppOffersModelEvent;
import com.cybeto.sdk.publisher.appoffer.AppOffersModelListener;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GameWall extends GameWallLogic implements AppOffersModelListener {
    static final String TAG = GameWall.class.getSimpleName();
    private Activity mactivity = null;
    /**
     * True only from a successful addContentView in show until hide; it gates impressions in
     * resume, reloads in updateView, back-press consumption and the automatic hide when offers
     * disappear.
     */
    private boolean mShown;

    /**
     * Main part of game wall view
     */
    private GameWallView mGameWallView;


    public GameWall(Activity activity, OnAvailableChangeListener changeListener, RewardInterface rewardInterface, String bee7ApiKey, String bee7VendorId,
                    boolean showReward) {
        super(activity, changeListener, rewardInterface, bee7ApiKey, bee7VendorId, showReward);

        mactivity = activity;

        int dpi = activity.getResources().getDisplayMetrics().densityDpi;
        // DENSITY_HIGH is 240 dpi, so an xhdpi screen at 320 selects the LARGE icon sizes; at 240
        // or below the fields keep the values set by GameWallLogic.
        if (dpi > DisplayMetrics.DENSITY_HIGH) {
            mIconUrlSize = AppOffer.IconUrlSize.LARGE;
            mRewardIconSize = Reward.IconUrlSize.LARGE;
        }

        // Inflated with no parent, so the view has no layout params until show attaches it with
        // MATCH_PARENT in both directions.
        mGameWallView = (GameWallView) activity.getLayoutInflater().inflate(activity.getResources().getIdentifier("gamewall", "layout", activity.getPackageName()), null);

        // Consume touches so they do not reach the views underneath
        mGameWallView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Logger.debug(TAG, "onTouch");
                return true;
            }

        });

        // Claim data is checked once from the launching intent here; onNewIntent repeats the check
        // for later intents.
        checkForClaimData();
        super.startRetrieveAdvertisingIdAndPublisher();
    }

    public void onNewIntent(Intent intent) {
        // setIntent replaces the activity's intent so that later getIntent calls return this new
        // one instead of the launch intent.
        mActivity.setIntent(intent);
        checkForClaimData();
    }

    public void resume() {
        mPublisher.resume();
        tryClaim();
        // A resumed activity counts as a new game wall impression only while the wall is on
        // screen.
        if (mShown) {
            mPublisher.onGameWallImpression();
        }
    }

    public void pause() {
        mPublisher.pause();
    }

    public void destroy() {
        mPublisher.stop();
    }


    public void show() {
        // The close button listener is set on every show; setOnClickListener replaces any earlier
        // one, so repeated shows leave one handler.
        int closeButtonId = mGameWallView.getResources().getIdentifier("gamewallHeaderButtonClose", "id", mactivity.getPackageName());
        mGameWallView.findViewById(closeButtonId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameWall.this.hide();
            }
        });

        AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                AppOffer appOffer = (AppOffer) parent.getItemAtPosition(position);
                startAppOffer(appOffer);
            }
        };

        // Registered on every show and removed in hide, so model changes reach this object only
        // between the two.
        mPublisher.getAppOffersModel().addAppOffersModelListener(this);
        mGameWallView.init(itemListener);
        // Scrolls back to the top so a reopened wall does not keep the scroll position of the last
        // session.
        mGameWallView.getGamesScrollView().fullScroll(View.FOCUS_UP);

        /*
        In case listener set after notification or between sending and setting up
         */
        checkForOffers();

        // mShown and the impression are set only after the view is attached; if addContentView
        // throws, the error is logged and mShown stays false.
        try {
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            mActivity.getWindow().addContentView(mGameWallView, lp);

            mShown = true;
            mPublisher.onGameWallImpression();

        } catch (Exception e) {
            Logger.error(TAG, e.getMessage());
        }

    }


    /**
     * Reloads view data while the game wall is shown
     */
    public void updateView() {
        if (mShown) {
            checkForOffers();
        }
    }

    /**
     * Hide GameWall view (Method can be called through Back click and close button on GameWall)
     */
    private void hide() {
        try {
            // Removing listener
            AppOffersModel appOffersModel = null;
            if (mPublisher != null) {
                appOffersModel = mPublisher.getAppOffersModel();
            }
            if (mPublisher != null && appOffersModel != null) {
                appOffersModel.removeAppOffersModelListener(this);
            }

            ViewGroup rootView = (ViewGroup) mActivity.findViewById(android.R.id.content);

            // Matches children by id but removes mGameWallView itself; removeView does nothing if
            // that exact view is not a child, so another child with the same id is never removed.
            for (int i = 0; i < rootView.getChildCount(); i++) {
                View child = rootView.getChildAt(i);
                if (child.getId() == mGameWallView.getId()) {
                    rootView.removeView(mGameWallView);
                }
            }
            // Cleared even when the view was not found, so a later back press is not consumed.
            mShown = false;
            if (mPublisher != null) {
                mPublisher.onGameWallCloseImpression();
            }
        } catch (Exception e) {
            Logger.error(TAG, e.getMessage());
        }
    }

    /**
     * Hides the game wall if it is shown.
     *
     * @return true when the back press was consumed
     */
    public boolean onBackPressed() {

        // The back press is consumed only when the wall was shown, letting the activity handle it
        // otherwise.
        boolean consume = mShown;
        if (consume) {
            hide();
        }
        return consume;
    }


    @Override
    public void onAppOffersChange(AppOffersModelEvent event) {

        // Availability needs a publisher that exists, is enabled and has at least one offer; the
        // listener is told on every event, even when the value has not changed.
        boolean available = mPublisher != null && mPublisher.isEnabled() && mPublisher.getAppOffersModel().hasAnyAppOffers();

        if (getAvailableChangeListener() != null) {
            getAvailableChangeListener().onAvailableChange(available);
        }
        // Losing all offers closes an open wall; otherwise the lists are rebuilt from the model's
        // current ordering.
        if (!available) {
            if (mShown) {
                hide();
            }
        } else {
            if (!event.getAddedAppOffers().isEmpty()) {
                Logger.debug(TAG, "App offers change: added");
            }
            if (!event.getRemovedAppOffers().isEmpty()) {
                Logger.debug(TAG, "App offers change: removed");
            }
            if (!event.getChangedAppOffers().isEmpty()) {
                Logger.debug(TAG, "App offers change: changed");
            }
            checkForOffers();
        }
    }

    /**
     * Fills the views with the current offers and reports the offers impression.
     */
    private void checkForOffers() {

        AppOffersModel appOffersModel = mPublisher.getAppOffersModel();
        // NOT_CONNECTED_AND_PENDING_INSTALL feeds the list of games to install and CONNECTED_ONLY
        // feeds the grid of games already connected.
        List<AppOffer> appsNotInstalled = appOffersModel.getCurrentOrderedAppOffers(AppOffersModel.AppOffersState.NOT_CONNECTED_AND_PENDING_INSTALL);
        List<AppOffer> appsInstalled = appOffersModel.getCurrentOrderedAppOffers(AppOffersModel.AppOffersState.CONNECTED_ONLY);


        mGameWallView.getGamesListView().updateView(appsNotInstalled);

        // Load more games when none are connected
        if (appsInstalled == null || appsInstalled.isEmpty()) {
                // With no connected games the grid is empty, so the list is asked to load more
                // games.
                mGameWallView.getGamesListView().loadMoreGames();
        }

        mGameWallView.getGamesGridView().updateView(appsInstalled);

        // The offers impression is reported only when at least one not-yet-connected offer is
        // displayed.
        if (appsNotInstalled != null && !appsNotInstalled.isEmpty()) {
            mPublisher.onAppOffersImpression(prepareOffersImpressionMessage(appsNotInstalled));
        }

    }

    /**
     * gather offers Ids and priority
     *
     * @param notInstalled Offers model
     * @return comma separated id,priority pairs of displayed offers
     */
    private String prepareOffersImpressionMessage(List<AppOffer> notInstalled) {
        StringBuilder sb = new StringBuilder();
        boolean first = true;
        for (AppOffer offer : notInstalled) {
            // Pairs are flattened with the same separator, so ids "a" at priority 3 and "b" at
            // priority 1 give "a,3,b,1"; an empty list gives an empty string.
            sb.append((first ? "" : ",")).append(offer.getId()).append(",").append(offer.getPriority());
            first = false;
        }
        return sb.toString();
    }


    /**
     * Method to hide progress bar. No-op
     */
    @Override
    void hideProgressBar() {

    }

    /**
     * Method to show progress bar. No-op
     */
    @Override
    void showProgressBar() {

    }

    /**
     * Builds numOfItems fake offers where item i has id "appOffer.id.i" and priority i, and its
     * names repeat the digits of i i times; for example, i=3 gives "App localised name 333" and
     * i=0 gives "App localised name ". The installed flag picks NOT_CONNECTED_PENDING_INSTALL,
     * otherwise NOT_CONNECTED, so no generated offer is connected.
     */
    public static List<AppOffer> generateTestData(final int numOfItems, final boolean installed) {
        List<AppOffer> testList = new ArrayList<AppOffer>();
        for (int i = 0; i < numOfItems; i++) {
            // The anonymous class can only capture a final copy of the loop index.
            final int finalI = i;
            final AppOffer testOffer = new AppOffer() {
                @Override
                public String getId() {
                    return "appOffer.id." + finalI;
                }

                @Override
                public String getLocalizedName() {
                    StringBuffer name = new StringBuffer("App localised name ");
                    for (int j = 0; j < finalI; j++) {
                        name.append(finalI);
                    }
                    return name.toString();
                }

                @Override
                public String getLocalizedShortName() {
                    StringBuffer name = new StringBuffer("Short ");
                    for (int j = 0; j < finalI; j++) {
                        name.append(finalI);
                    }
                    return name.toString();
                }

                @Override
                public String getLocalizedDescription() {
                    return "Description " + finalI;
                }

                @Override
                public URL getIconUrl(IconUrlSize size) {
                    try {
                        // Only SMALL and LARGE return a URL; any other size falls through to the
                        // null return.
                        switch (size) {
                            case SMALL:
                                return new URL("http://cdn.example/demo/icon120.png");
                            case LARGE:
                                return new URL("http://cdn.example/demo/icon240.png");
                        }
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    }
                    return null;
                }

                @Override
                public int getPriority() {
                    return finalI;
                }

                @Override
                public State getState() {
                    return installed ? State.NOT_CONNECTED_PENDING_INSTALL : State.NOT_CONNECTED;
                }

                @Override
                public boolean isShowGameWallTitle() {
                    return true;
                }

                @Override
                public JSONObject toJson() {
                    // Test offers have no JSON form, so callers of toJson get null.
                    return null;
                }
            };
            testList.add(testOffer);
        }
        return testList;
    }
}
