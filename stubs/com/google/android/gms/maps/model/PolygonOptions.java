// Stand-in for Google Maps' PolygonOptions: builder for the points.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class PolygonOptions {
    private final List<LatLng> points = new ArrayList<>();

    public PolygonOptions addAll(Iterable<LatLng> latLngs) {
        for (LatLng point : latLngs) points.add(point);
        return this;
    }

    public List<LatLng> getPoints() {
        return points;
    }
}
