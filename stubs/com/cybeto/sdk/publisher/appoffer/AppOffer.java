// Stand-in for the publisher SDK's app offer, which no registry serves.
package com.cybeto.sdk.publisher.appoffer;

import org.json.JSONObject;

import java.net.URL;

public interface AppOffer {

    enum IconUrlSize {
        SMALL, LARGE
    }

    enum State {
        NOT_CONNECTED, NOT_CONNECTED_PENDING_INSTALL, CONNECTED
    }

    String getId();

    String getLocalizedName();

    String getLocalizedShortName();

    String getLocalizedDescription();

    URL getIconUrl(IconUrlSize size);

    int getPriority();

    State getState();

    boolean isShowGameWallTitle();

    JSONObject toJson();
}
