// Stand-in for the maps library's GoogleMap (the renderer needs the Google Play services app): keeps the
// camera and the markers it is given and has its MapView show them as plain text.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
    private final MapView view;
    private CameraUpdate camera;
    private final List<Marker> markers = new ArrayList<>();

    GoogleMap(MapView view) {
        this.view = view;
    }

    public void moveCamera(CameraUpdate update) {
        camera = update;
        show();
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options.getPosition());
        markers.add(marker);
        show();
        return marker;
    }

    private void show() {
        StringBuilder text = new StringBuilder();
        if (camera != null) text.append("Cámara: ").append(camera.target).append(" (").append(camera.zoom).append(')');
        for (Marker marker : markers)
            text.append(text.length() > 0 ? "\n" : "").append("Marcador: ").append(marker.getPosition());
        view.setText(text);
    }
}
