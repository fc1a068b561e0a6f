/* Stand-in for the Google Maps SDK's Polyline: a line that the stand-in GoogleMap holds. */
package com.google.android.gms.maps.model;

import java.util.List;

public final class Polyline {
    private final PolylineOptions options;
    private List<PatternItem> pattern;

    public Polyline(PolylineOptions options) {
        this.options = options;
    }

    public void setPattern(List<PatternItem> pattern) {
        this.pattern = pattern;
    }

    public List<LatLng> getPoints() {
        return options.getPoints();
    }

    public float getWidth() {
        return options.getWidth();
    }

    public int getColor() {
        return options.getColor();
    }

    public List<PatternItem> getPattern() {
        return pattern;
    }
}
