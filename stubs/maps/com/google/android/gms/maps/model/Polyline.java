/* Stand-in for the Google Maps SDK's Polyline: a line that the stand-in GoogleMap holds. */
package com.google.android.gms.maps.model;

import java.util.List;

public final class Polyline {
    private final List<LatLng> points;
    private List<PatternItem> pattern;

    public Polyline(List<LatLng> points) {
        this.points = points;
    }

    public void setPattern(List<PatternItem> pattern) {
        this.pattern = pattern;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public List<PatternItem> getPattern() {
        return pattern;
    }
}
