// Stand-in for the Unity host plugin's UnityBridge, which lives in the Unity game and no registry serves:
// it only keeps the orientation the SDK forwards to it.
package com.dorvero.unity.plugin.android;

public class UnityBridge {

	private static String orientation;

	public static void setOrientation(String newOrientation) {
		orientation = newOrientation;
	}

	public static String getOrientation() {
		return orientation;
	}
}
