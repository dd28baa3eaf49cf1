// Stand-in for the publisher SDK's offers model listener, which no registry serves.
package com.cybeto.sdk.publisher.appoffer;

public interface AppOffersModelListener {
    void onAppOffersChange(AppOffersModelEvent event);
}
