/*
 * Static wrappers for API 30 calls that read the SDK extension level for R and build a media route
 * discovery preference.
 */
package com.adjust.sdk;

import android.media.RouteDiscoveryPreference;
import android.os.Build;
import android.os.ext.SdkExtensions;

import com.google.android.gms.internal.ads.zzgpe;

public abstract class Api30Impl {
  /**
   * Returns the extension version the device reports for the R level.
   */
  public static int getExtensionVersionOfR() {
    return SdkExtensions.getExtensionVersion(Build.VERSION_CODES.R);
  }
  
  public static RouteDiscoveryPreference.Builder newRouteDiscoveryPreferenceBuilder(zzgpe features) {
    // The second argument, false, turns active scanning off.
    return new RouteDiscoveryPreference.Builder(features, false);
  }
  
  public static void p() {}
  
  public static void buildRouteDiscoveryPreference(RouteDiscoveryPreference.Builder builder) {
    builder.build();
  }
}
