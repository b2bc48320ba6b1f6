// Stand-in for Google Maps' CameraUpdate: a target and/or zoom that GoogleMap applies at once.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
    private final LatLng target; // null: keep the current target
    private final float zoom; // NaN: keep the current zoom

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    CameraPosition applyTo(CameraPosition current) {
        return CameraPosition.fromLatLngZoom(target != null ? target : current.target,
                Float.isNaN(zoom) ? current.zoom : zoom);
    }
}
