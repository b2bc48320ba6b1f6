// Stand-in for Google Play services' LocationRequest: the app only constructs it.
package com.google.android.gms.location;

public final class LocationRequest {
    public LocationRequest() {
    }
}
