// Stand-in for play-services-location's LocationCallback (the real fused provider needs Google Play
// services).
package com.google.android.gms.location;

public abstract class LocationCallback {
    public void onLocationResult(LocationResult result) {
    }

    public void onLocationAvailability(LocationAvailability availability) {
    }
}
