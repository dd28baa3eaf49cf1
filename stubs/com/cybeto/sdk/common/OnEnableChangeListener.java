// Stand-in for the publisher SDK's enable listener, which no registry serves.
package com.cybeto.sdk.common;

public interface OnEnableChangeListener {
    void onEnableChange(boolean enabled);
}
