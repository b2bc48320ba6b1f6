// Stand-in for Google Maps' Marker: plain state on a stand-in GoogleMap; showInfoWindow() asks the map's InfoWindowAdapter for the view and keeps it.
package com.google.android.gms.maps.model;

import android.view.View;
import com.google.android.gms.maps.GoogleMap;

public class Marker {
    private final GoogleMap map;
    private LatLng position;
    private final String title;
    private final BitmapDescriptor icon;
    private Object tag;
    private boolean visible = true;
    private View infoWindowView;

    public Marker(GoogleMap map, MarkerOptions options) {
        this.map = map;
        this.position = options.getPosition();
        this.title = options.getTitle();
        this.icon = options.getIcon();
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng latLng) {
        position = latLng;
    }

    public String getTitle() {
        return title;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /** Test-facing: the icon the marker was made with. */
    public BitmapDescriptor getIcon() {
        return icon;
    }

    /** Like the real map: needs a visible marker with a title or an adapter; one window at a time. */
    public void showInfoWindow() {
        GoogleMap.InfoWindowAdapter adapter = map.getInfoWindowAdapter();
        if (!visible || (title == null && adapter == null)) return;
        for (Marker other : map.getMarkers()) {
            other.infoWindowView = null;
        }
        if (adapter != null) {
            View window = adapter.getInfoWindow(this);
            infoWindowView = window != null ? window : adapter.getInfoContents(this);
        }
    }

    /** Test-facing: the view the InfoWindowAdapter gave for the shown window (null without adapter). */
    public View getInfoWindowView() {
        return infoWindowView;
    }

    public void remove() {
        map.getMarkers().remove(this);
        infoWindowView = null;
    }
}
