// Stand-in for Google Play services' exception, thrown when Play services is not installed.
package com.google.android.gms.common;

public class GooglePlayServicesNotAvailableException extends Exception {
}
