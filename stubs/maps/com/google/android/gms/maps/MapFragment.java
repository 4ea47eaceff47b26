/*
 * Stand-in for the Google Maps API (play-services-maps). The served library only hands every call
 * to the Google Play services app, which no machine here has, so this plain copy of the members
 * that the app calls keeps its state in memory and draws no map.
 */
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class MapFragment extends Fragment {

    private GoogleMap map;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The map's view: it only holds the open info window.
        return new FrameLayout(inflater.getContext());
    }

    /** Hands this fragment's one map to the callback on the main looper. */
    public void getMapAsync(final OnMapReadyCallback callback) {
        if (map == null) {
            map = new GoogleMap(this);
        }
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
    }
}
