/* Stand-in for Google Play services' GooglePlayServicesRepairableException (plain). */
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {
}
