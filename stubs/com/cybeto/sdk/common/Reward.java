// Stand-in for the publisher SDK's reward, which no registry serves: an amount of virtual currency
// and the icon URL of the currency.
package com.cybeto.sdk.common;

import java.net.URL;

public class Reward {

    public enum IconUrlSize {
        SMALL, LARGE
    }

    private final int virtualCurrencyAmount;
    private final URL iconUrl;

    public Reward(int virtualCurrencyAmount, URL iconUrl) {
        this.virtualCurrencyAmount = virtualCurrencyAmount;
        this.iconUrl = iconUrl;
    }

    public int getVirtualCurrencyAmount() {
        return virtualCurrencyAmount;
    }

    /**
     * The claim carries one icon, used for both sizes.
     */
    public URL getIconUrl(IconUrlSize size) {
        return iconUrl;
    }

    @Override
    public String toString() {
        return "Reward[amount=" + virtualCurrencyAmount + ", icon=" + iconUrl + "]";
    }
}
