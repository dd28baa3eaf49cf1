/*
 * A list row for one app offer, showing its icon, title, description, an action button and a
 * spinner while the icon loads. onFinishInflate binds the child views by resource name, so the row
 * must be inflated from a layout defining those ids. updateView sets the button from the offer's
 * state and, when the row gets a different offer, resets its content and starts an asynchronous
 * icon load through AssetsManager. The load callback applies the bitmap only if the row still
 * shows the offer the load was started for, which keeps recycled rows from showing stale icons.
 */
package com.cybeto.gamewall;

import android.content.Context;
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

public class OffersItemView extends LinearLayout {

    private static final String TAG = OffersItemView.class.getName();
    /**
     * The offer currently bound to this row; compared by reference in updateView and in the icon
     * callback.
     */
    private AppOffer appOffer;

    public OffersItemView(Context context) {
        super(context);
    }

    public OffersItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OffersItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * These views are null until onFinishInflate runs, so updateView must not be called before
     * inflation completes.
     */
    private ImageView     icon;
    private TextView      title;
    private TextView      description;
    private TextView      button;
    private ProgressBar   spinner;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        icon = (ImageView) findViewById(getContext().getResources().getIdentifier("gamewallGamesListItemIcon", "id", getContext().getPackageName()));
        title = (TextView) findViewById(getContext().getResources().getIdentifier("gamewallGamesListItemTitle", "id", getContext().getPackageName()));
        description = (TextView) findViewById(getContext().getResources().getIdentifier("gamewallGamesListItemDescription", "id", getContext().getPackageName()));
        button = (TextView) findViewById(getContext().getResources().getIdentifier("gamewallGamesListItemButton", "id", getContext().getPackageName()));
        spinner = (ProgressBar) findViewById(getContext().getResources().getIdentifier("gamewallGamesListItemSpinner", "id", getContext().getPackageName()));

        // The custom font is optional and is loaded from assets/fonts/ using the name in
        // bee7_font_file. Any failure, such as a missing resource or file, is logged and the
        // default font is kept. Only the title and the button use it.
        try {
            String fontFile = getContext().getResources().getString(
                    getContext().getResources().getIdentifier("bee7_font_file", "string", getContext().getPackageName()));

            if (Utils.hasText(fontFile)) {
                final Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/" + fontFile);

                title.setTypeface(typeface);
                button.setTypeface(typeface);
            }
        } catch (Exception ex) {
            Logger.debug(TAG, ex, "Failed to load font");
        }
    }

    public void init() {

    }

    public void updateView(AppOffer appOffer) {

        // Only the two not-connected states are valid in this list; CONNECTED or any other state
        // throws. setText receives a string resource id looked up by name.
        switch (appOffer.getState()) {
            case NOT_CONNECTED:
                button.setText(getContext().getResources().getIdentifier("bee7_button_install", "string", getContext().getPackageName()));
                break;
            case NOT_CONNECTED_PENDING_INSTALL:
                button.setText(getContext().getResources().getIdentifier("bee7_button_open", "string", getContext().getPackageName()));
                break;
            case CONNECTED:
            default:
                throw new IllegalStateException("Unknown state '" + appOffer.getState() + "' in list view!");
        }

        // Reference comparison: rebinding the same offer object only refreshes the button text,
        // while a different object, even an equal one, reloads everything.
        if (this.appOffer != appOffer) {
            this.appOffer = appOffer;

            title.setText(appOffer.getLocalizedName());
            description.setText(appOffer.getLocalizedDescription());
            // A recycled row drops the earlier offer's icon until this one's loads.
            icon.setImageDrawable(null);
            spinner.setVisibility(View.VISIBLE);

            // The icon size follows the same bee7_gamewallIconSize rule as GameWallLogic, which
            // needs a GameWallLogic to have been constructed.
            AppOffer.IconUrlSize iconUrlSize = GameWallLogic.getAppOfIconUrlSize(getResources());

            UnscaledBitmapLoader.ScreenDPI screenDPI = UnscaledBitmapLoader.ScreenDPI.parseDensity(getResources().getString(getContext().getResources().getIdentifier("bee7_gamewallSourceIconDPI", "string", getContext().getPackageName())));
            AssetsManagerSetBitmapTask assetsManagerSetBitmapTask = new AssetsManagerSetBitmapTask(appOffer.getIconUrl(iconUrlSize), getContext()) {

                @Override
                public void bitmapLoadedPost(Bitmap bitmap) {
                    // getParams is the offer captured when the load started; if the row was
                    // rebound in the meantime, the bitmap is discarded.
                    if (getParams() != OffersItemView.this.appOffer) {
                        Logger.warn("", "View already changed: old = {0}, new = {1}", getParams(), OffersItemView.this.appOffer);
                    } else {
                        icon.setImageBitmap(bitmap);

                        // With no bitmap, the spinner stays visible while the device is online and
                        // is hidden when offline.
                        if (null == bitmap) {
                            if (Utils.isOnline(getContext())) {
                                spinner.setVisibility(View.VISIBLE);
                            } else {
                                spinner.setVisibility(View.GONE);
                            }
                        } else {
                            spinner.setVisibility(View.GONE);
                        }
                    }
                }

            };

            // The params must be set before the task runs so that bitmapLoadedPost can compare
            // them with the row's current offer.
            assetsManagerSetBitmapTask.setParams(appOffer);
            assetsManagerSetBitmapTask.setSourceImageDPI(screenDPI);
            AssetsManager.getInstance().runIconTask(assetsManagerSetBitmapTask);
        }
    }
}
