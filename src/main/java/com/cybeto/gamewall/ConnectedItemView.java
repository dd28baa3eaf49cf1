package com.cybeto.gamewall;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cybeto.gamewall.assets.AssetsManager;
import com.cybeto.gamewall.assets.AssetsManagerSetBitmapTask;
import com.cybeto.gamewall.assets.UnscaledBitmapLoader;
import com.cybeto.sdk.common.util.Logger;
import com.cybeto.sdk.common.util.Utils;
import com.cybeto.sdk.publisher.appoffer.AppOffer;

/**
 * Grid item view for a game already connected from the game wall.
 * Shows the game's icon and title, with a spinner while the icon is not loaded.
 */
public class ConnectedItemView extends LinearLayout {

    private static final String TAG = ConnectedItemView.class.getName();

    /**
     * Kept from the constructor for the by-name resource lookups in onFinishInflate and
     * updateView.
     */
    private Context mcontext = null;

    /**
     * Icon image
     */
    private ImageView icon;
    /**
     * Title of game
     */
    private TextView title;

    /**
     * Spinner busy indicator, shown while the icon has not been loaded
     */
    private ProgressBar spinner;

    /**
     * Reference to model data for view
     */
    private AppOffer installedApp;

    public ConnectedItemView(Context context) {
        super(context);
        this.mcontext = context;
    }

    public ConnectedItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mcontext = context;
    }

    public ConnectedItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mcontext = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // These views are found by resource name in the host package, so the layout must use
        // exactly these ids.
        icon = (ImageView) findViewById(mcontext.getResources().getIdentifier("gamewallGamesGridItemIcon", "id", mcontext.getPackageName()));
        title = (TextView) findViewById(mcontext.getResources().getIdentifier("gamewallGamesGridItemTitle", "id", mcontext.getPackageName()));
        spinner = (ProgressBar) findViewById(mcontext.getResources().getIdentifier("gamewallGamesGridItemSpinner", "id", mcontext.getPackageName()));

        // The font is optional. A missing bee7_font_file string or a missing asset is caught and
        // only logged, and the title keeps its default typeface.
        try {
            String fontFile = getContext().getResources().getString(mcontext.getResources().getIdentifier("bee7_font_file", "string", mcontext.getPackageName()));

            if (Utils.hasText(fontFile)) {
                // The path is relative to assets, so a value of "x.ttf" loads assets/fonts/x.ttf.
                Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/" + fontFile);
                title.setTypeface(typeface);
            }

        } catch (Exception ex) {
            Logger.debug(TAG, ex, "Failed to load font");
        }
    }

    /**
     * Init hook; configuration is done within XML
     */
    public void init() {
    }


    /**
     * Called every time when view changes and requires loading some data in a cohesion with model Data
     * @param installedApp Reference to model data.
     */
    public void updateView(AppOffer installedApp) {
        // This compares references. Rebinding the same offer object, as the grid does on every
        // getView, skips the reload. A different object with equal content still reloads.
        if (this.installedApp != installedApp) {

            this.installedApp = installedApp;

            title.setText(installedApp.getLocalizedName());
            // A recycled view drops the earlier offer's icon until this one's loads.
            icon.setImageDrawable(null);
            spinner.setVisibility(View.VISIBLE);

            // Load data
            Resources resources = getResources();
            UnscaledBitmapLoader.ScreenDPI sourceDpi = UnscaledBitmapLoader.ScreenDPI.parseDensity(resources
                    .getString(mcontext.getResources().getIdentifier("bee7_gamewallSourceIconDPI", "string", mcontext.getPackageName())));

            AssetsManagerSetBitmapTask task = new AssetsManagerSetBitmapTask(installedApp.getIconUrl(GameWallLogic.getAppOfIconUrlSize(getResources())),
                    getContext()) {
                @Override
                public void bitmapLoadedPost(Bitmap bitmap) {
                    // The load finishes later, and by then the grid may have recycled this view
                    // for another offer. Only a result whose params are the offer currently bound
                    // (the same reference) is applied, so an icon never lands on the wrong item.
                    if (getParams() == ConnectedItemView.this.installedApp) {
                        ConnectedItemView.this.icon.setImageBitmap(bitmap);
                        // A null bitmap clears the old icon and leaves the spinner showing. Only a
                        // loaded bitmap hides it.
                        if (bitmap == null) {
                            spinner.setVisibility(View.VISIBLE);
                        } else {
                            spinner.setVisibility(View.GONE);
                        }
                    }
                }

            };

            // Set before the task runs, because bitmapLoadedPost checks these params to decide
            // whether the result is still wanted.
            task.setParams(installedApp);
            task.setSourceImageDPI(sourceDpi);
            AssetsManager.getInstance().runIconTask(task);
        }
    }
}
