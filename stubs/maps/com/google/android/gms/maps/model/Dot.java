/* Stand-in for the Google Maps SDK's Dot pattern item. */
package com.google.android.gms.maps.model;

public final class Dot extends PatternItem {
}
