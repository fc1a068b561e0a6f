/* Stand-in for the Google Maps SDK's Polyline: one of the stand-in GoogleMap's lines. */
package com.google.android.gms.maps.model;

import java.util.List;

public final class Polyline {
    public final List<LatLng> points;
    public List<PatternItem> pattern;

    public Polyline(List<LatLng> points) {
        this.points = points;
    }

    public void setPattern(List<PatternItem> pattern) {
        this.pattern = pattern;
    }
}
