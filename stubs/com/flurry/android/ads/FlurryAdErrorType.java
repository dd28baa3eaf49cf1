// Stand-in for Flurry's ad SDK, which no registry serves: the kinds of ad error.
package com.flurry.android.ads;

public enum FlurryAdErrorType {
	FETCH
}
