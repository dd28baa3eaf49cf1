/*
 * Layout root that, once inflated, looks up its scroll view, offers list and connected-games grid
 * by resource name and hands one item click listener to both lists through init. The fields stay
 * null until onFinishInflate has run, so init and the getters only work after inflation finishes.
 */
package com.cybeto.gamewall;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * Root of the "gamewall" layout: a scroll view holding the offers list and the grid of connected
 * games. Children are found by resource name.
 */
public class GameWallView extends LinearLayout {

    private ScrollView gamesScrollView;
    private OffersView gamesListView;
    private ConnectedView gamesGridView;

    public GameWallView(Context context) {
        super(context);
    }

    public GameWallView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GameWallView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Ids are resolved by name in the host app's package at run time. Each cast throws
        // ClassCastException if the view found has another type.
        gamesScrollView = (ScrollView) findViewById(getContext().getResources().getIdentifier("gamewallScrollView", "id", getContext().getPackageName()));
        gamesListView = (OffersView) findViewById(getContext().getResources().getIdentifier("gamewallOffersView", "id", getContext().getPackageName()));
        gamesGridView = (ConnectedView) findViewById(getContext().getResources().getIdentifier("gamewallConnectedView", "id", getContext().getPackageName()));
    }

    /**
     * Needs onFinishInflate to have run first. A click in either the offers list or the grid
     * reaches the same listener.
     */
    public void init(AdapterView.OnItemClickListener itemClickListener) {
        gamesListView.init(itemClickListener);
        gamesGridView.init(itemClickListener);
    }

    public ScrollView getGamesScrollView() {
        return gamesScrollView;
    }

    public OffersView getGamesListView() {
        return gamesListView;
    }

    public ConnectedView getGamesGridView() {
        return gamesGridView;
    }
}
