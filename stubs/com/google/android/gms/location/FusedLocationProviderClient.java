// Stand-in for Google Play services' FusedLocationProviderClient: requestLocationUpdates delivers the newest
// last-known location of the framework LocationManager's providers once, on the given looper.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.util.Collections;

public class FusedLocationProviderClient {
    private final Context context;

    FusedLocationProviderClient(Context context) {
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
    }

    public Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        final Location last = lastKnownLocation();
        if (last != null) {
            new Handler(looper != null ? looper : Looper.getMainLooper())
                    .post(() -> callback.onLocationResult(LocationResult.create(Collections.singletonList(last))));
        }
        return Tasks.forResult(null);
    }

    private Location lastKnownLocation() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        if (manager == null) return null;
        for (String provider : manager.getAllProviders()) {
            try {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) best = location;
            } catch (SecurityException | IllegalArgumentException e) {
                // no permission or unknown provider: skip it
            }
        }
        return best;
    }
}
