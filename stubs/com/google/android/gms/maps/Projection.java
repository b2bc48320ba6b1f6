// Stand-in for Google Maps' Projection: the app only fetches it (GoogleMap.getProjection()), so it has no members.
package com.google.android.gms.maps;

public final class Projection {
    Projection() {
    }
}
