// Stand-in for play-services-location's LocationAvailability (the real fused provider needs Google
// Play services); the stand-in client never reports one.
package com.google.android.gms.location;

public final class LocationAvailability {
    private LocationAvailability() {
    }
}
