// Stand-in for the publisher SDK's offers model, which no registry serves: the offers that the
// server sent, by id, and the listeners told of each change.
package com.cybeto.sdk.publisher.appoffer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppOffersModel {

    public enum AppOffersState {
        NOT_CONNECTED_AND_PENDING_INSTALL, CONNECTED_ONLY
    }

    private final Map<String, AppOffer> offers = new LinkedHashMap<String, AppOffer>();
    private final List<AppOffersModelListener> listeners = new CopyOnWriteArrayList<AppOffersModelListener>();

    public void addAppOffersModelListener(AppOffersModelListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeAppOffersModelListener(AppOffersModelListener listener) {
        listeners.remove(listener);
    }

    public boolean hasAnyAppOffers() {
        return !offers.isEmpty();
    }

    public List<AppOffer> getCurrentOrderedAppOffers(AppOffersState state) {
        List<AppOffer> result = new ArrayList<AppOffer>();
        for (AppOffer offer : offers.values()) {
            if ((offer.getState() == AppOffer.State.CONNECTED) == (state == AppOffersState.CONNECTED_ONLY)) {
                result.add(offer);
            }
        }
        Collections.sort(result, new Comparator<AppOffer>() {
            @Override
            public int compare(AppOffer a, AppOffer b) {
                return Integer.compare(a.getPriority(), b.getPriority());
            }
        });
        return result;
    }

    /**
     * Replaces the offers and tells the listeners what was added, removed or changed, when
     * anything was.
     */
    public void setAppOffers(List<AppOffer> newOffers) {
        List<AppOffer> added = new ArrayList<AppOffer>();
        List<AppOffer> changed = new ArrayList<AppOffer>();
        Map<String, AppOffer> old = new LinkedHashMap<String, AppOffer>(offers);
        offers.clear();
        for (AppOffer offer : newOffers) {
            offers.put(offer.getId(), offer);
            AppOffer before = old.remove(offer.getId());
            if (before == null) {
                added.add(offer);
            } else if (!String.valueOf(before.toJson()).equals(String.valueOf(offer.toJson()))) {
                changed.add(offer);
            }
        }
        List<AppOffer> removed = new ArrayList<AppOffer>(old.values());
        if (!added.isEmpty() || !removed.isEmpty() || !changed.isEmpty()) {
            AppOffersModelEvent event = new AppOffersModelEvent(added, removed, changed);
            for (AppOffersModelListener listener : listeners) {
                listener.onAppOffersChange(event);
            }
        }
    }
}
