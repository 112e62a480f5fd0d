// Stand-in for Play services maps' OnMapReadyCallback: the Play services app (maps renderer) isn't on
// this host, so MapView/SupportMapFragment stand-ins hand their in-memory GoogleMap to it.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
