/*
 * Stand-in for the Google Maps API (play-services-maps). The served library only hands every call
 * to the Google Play services app, which no machine here has, so this plain copy of the members
 * that the app calls keeps its state in memory and draws no map.
 */
package com.google.android.gms.maps.model;

public final class MarkerOptions {

    LatLng position;
    String title;
    String snippet;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        this.snippet = snippet;
        return this;
    }
}
