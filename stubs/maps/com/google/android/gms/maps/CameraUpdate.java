/*
 * Stand-in for the Google Maps API (play-services-maps). The served library only hands every call
 * to the Google Play services app, which no machine here has, so this plain copy of the members
 * that the app calls keeps its state in memory and draws no map.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {

    final LatLng target;

    CameraUpdate(LatLng target) {
        this.target = target;
    }
}
