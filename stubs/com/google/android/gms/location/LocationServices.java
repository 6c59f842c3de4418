// Stand-in for play-services-location's LocationServices: the real fused provider answers only
// through Google Play services, which Robolectric lacks; this one reads Android's LocationManager.
package com.google.android.gms.location;

import android.content.Context;

public final class LocationServices {
    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }
}
