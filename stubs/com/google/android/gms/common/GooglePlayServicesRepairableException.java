// Stand-in for Google Play services' exception that the services need an update (not served).
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {
}
