// Stand-in for Google Play services' exception that the services are missing (not served).
package com.google.android.gms.common;

public class GooglePlayServicesNotAvailableException extends Exception {
}
