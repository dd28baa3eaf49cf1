package com.cybeto.gamewall;

/**
 * Told whether the game wall has offers to show.
 */
public interface OnAvailableChangeListener {
    void onAvailableChange(boolean available);
}
