package com.adjust.sdk;

import android.media.RouteDiscoveryPreference;
import android.os.ext.SdkExtensions;

import com.google.android.gms.internal.ads.zzgpe;

public abstract class v_2 {
  public static int a() {
    // Reads the SDK extension level for API 30 (Android R).
    return SdkExtensions.getExtensionVersion(30);
  }
  
  public static RouteDiscoveryPreference.Builder h(zzgpe features) {
    // The second argument, false, turns active scanning off.
    return new RouteDiscoveryPreference.Builder(features, false);
  }
  
  public static void p() {}
  
  public static void r(RouteDiscoveryPreference.Builder builder) {
    builder.build();
  }
}
