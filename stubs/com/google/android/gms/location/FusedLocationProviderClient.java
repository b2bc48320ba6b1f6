// Stand-in for Google Play services' FusedLocationProviderClient: requestLocationUpdates delivers the newest
// last-known location of the framework LocationManager's providers once, on the given looper, unless
// removeLocationUpdates came first.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class FusedLocationProviderClient {
    private static final Set<LocationCallback> ACTIVE = Collections.synchronizedSet(new HashSet<>());
    private final Context context;

    FusedLocationProviderClient(Context context) {
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
    }

    public Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        final Location last = lastKnownLocation();
        ACTIVE.add(callback);
        if (last != null) {
            new Handler(looper != null ? looper : Looper.getMainLooper()).post(() -> {
                if (ACTIVE.contains(callback)) callback.onLocationResult(LocationResult.create(Collections.singletonList(last)));
            });
        }
        return Tasks.forResult(null);
    }

    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        ACTIVE.remove(callback);
        return Tasks.forResult(null);
    }

    /** The callbacks with updates requested, across clients, as the one location service holds them. */
    public static boolean isRequested(LocationCallback callback) {
        return ACTIVE.contains(callback);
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
