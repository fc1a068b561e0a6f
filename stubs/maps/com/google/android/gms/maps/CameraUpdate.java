/* Stand-in for the Google Maps SDK's CameraUpdate: where the camera is to go (the stand-in keeps no zoom). */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
    final LatLng target;

    CameraUpdate(LatLng target) {
        this.target = target;
    }
}
